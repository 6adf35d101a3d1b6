/*
 * Drives the teacher chat screen. It keeps the in-memory message list the view draws from and
 * mirrors each change into local storage through the model. It sends messages and corrections over
 * the SmartFox connection from SFS.getIsn(), and it runs the conversation-topic countdown.
 * getLocalMessageOfUser must run before any call that reads or appends to the list, since that
 * method creates it. Server replies come back through the RequiredPresenter methods, while socket
 * events arrive through receiveNewMessageFromSFS and sysMessageFinish. The topic loop fetches,
 * counts down and fetches again until cancelTopic.
 */
package vn.lanvetra.hellolingo.activities.teacherActivity;

import android.content.Context;
import android.os.CountDownTimer;
import android.os.Handler;

import com.smartfoxserver.v2.entities.data.ISFSArray;
import com.smartfoxserver.v2.entities.data.SFSObject;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import vn.lanvetra.hellolingo.R;
import vn.lanvetra.hellolingo.handleSFS.SFS;
import vn.lanvetra.hellolingo.models.FriendInfo;
import vn.lanvetra.hellolingo.models.Message;
import vn.lanvetra.hellolingo.models.PublicRoomTopic;
import vn.lanvetra.hellolingo.models.UserHelloLingo;
import vn.lanvetra.hellolingo.other.Log;
import vn.lanvetra.hellolingo.other.Singleton;
import vn.lanvetra.hellolingo.services.Response.PublicRoomTopicResponse;
import vn.lanvetra.hellolingo.type.TypeMessage;
import vn.lanvetra.hellolingo.type.TypeStatusMessage;

class TeacherPresenter implements TeacherInterface.RequiredPresenter {
    private TeacherModel mModel;
    private TeacherInterface.RequiredView mView;

    private UserHelloLingo myUser;
    /**
     * The chat partner. Its timeModify is bumped on each send or status change, and prepareDestroy
     * saves it as the last contact time.
     */
    private FriendInfo partnerUser;

    /**
     * Null while no topic is known; onFinish clears it before the next fetch, so that fetch's
     * result decides what happens next.
     */
    private PublicRoomTopic mTopic;

    /**
     * Null until getLocalMessageOfUser runs. After that the same list object is cleared and
     * refilled, so references to it stay valid.
     */
    private List<Message> messages;

    /** The running topic countdown and the handler of the 60 s retry, both stopped by cancelTopic. */
    private CountDownTimer mTopicTimer;
    private Handler mTopicHandler = new Handler();
    /**
     * Set only by cancelTopic and never reset, so topics cannot restart on this presenter once
     * cancelled.
     */
    private boolean mTopicCancelled;

    TeacherPresenter(Context context, UserHelloLingo myUser, FriendInfo partnerUser, TeacherInterface.RequiredView mView) {
        this.mView = mView;
        this.myUser = myUser;
        this.partnerUser = partnerUser;
        mTopic = null;
        mModel = new TeacherModel(context, myUser, this);
    }

    @Override
    public void receiveTopic(PublicRoomTopicResponse response) {
        // A null response, or one without a topic, keeps the previous mTopic. updateTopic then
        // either restarts a countdown for it or schedules a retry.
        if (response != null && response.getTopic() != null) {
            mTopic = response.getTopic();
        }
        updateTopic();
    }

    @Override
    public void onReviewFriendSuccess() {
        if (mView != null) {
            mView.showMessage(R.string.msg_review_friend_success);
        }
    }

    @Override
    public void onReviewFriendError() {
        if (mView != null) {
            mView.showMessage(R.string.error_review_friend);
        }
    }


    /**
     * Reloads from storage on every call, and also sets the partner's stored unread count to 0.
     */
    List<Message> getLocalMessageOfUser() {
        if (messages == null) {
            messages = new ArrayList<>();
        } else {
            messages.clear();
        }
        messages.addAll(mModel.getMessageOfUser(partnerUser.getUserId()));
        mModel.updateUnreadMessageCount(partnerUser.getUserId(), 0);
        return messages;
    }

    void sysMessageOffline() {
        // The request carries the partner id and the time of the newest stored message with that
        // partner.
        long lastTime = mModel.getLastMessageTimeWithFriend(partnerUser.getUserId());
        SFS.getIsn().sendEventExtensionSysMessage(partnerUser.getUserId(), lastTime);
    }

    void loadTopic() {
        mModel.getCurrentTopic();
    }


    /**
     * With a topic, shows it and counts down, then clears it and fetches again. Without one,
     * retries after 60 s. Every call starts a new timer, none after cancelTopic.
     */
    public void updateTopic() {
        if (mTopicCancelled) {
            return;
        }
        if (mTopic != null) {
            mView.updateTopic(mTopic.getContent(), mTopic.getStringRemainingTime());
            // The remaining time is multiplied by 1000 for a timer that ticks once a second, so
            // 125 gives a 125000 ms countdown.
            mTopicTimer = new CountDownTimer(mTopic.getRemainingTime() * 1000, 1000) {
                @Override
                public void onTick(long leftTimeInMilliseconds) {
                    // Example: 125400 ms left gives 125 s, shown as 02:05; the integer division
                    // drops the partial second.
                    long seconds = leftTimeInMilliseconds / 1000;
                    String time = String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
                    mView.updateTopicTime(time);
                }

                @Override
                public void onFinish() {
                    // The topic is cleared before fetching, so an empty result leads receiveTopic
                    // to the 60 s retry instead of restarting the old topic.
                    mView.updateTopicTime("00:00");
                    mTopic = null;
                    mModel.getCurrentTopic();
                }
            }.start();
        } else {
            // The handler was made with the presenter on the main thread, where Retrofit
            // callbacks on Android also run.
            mTopicHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mModel.getCurrentTopic();
                }
            }, 60000);
        }
    }

    /**
     * Stops the topic countdown and the pending retry when the screen is destroyed; a topic that
     * arrives later starts no new timer.
     */
    void cancelTopic() {
        mTopicCancelled = true;
        if (mTopicTimer != null) {
            mTopicTimer.cancel();
        }
        // The null argument drops every pending runnable on this handler, which only ever holds
        // the topic retry.
        mTopicHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Any type other than text is treated as audio, with contentMessage as the recorded file path.
     * The view refreshes even when nothing was added, for example for blank text or a too-short
     * file.
     */
    void sendMessage(String contentMessage, int typeMessage, int senderID) {
        if (typeMessage == TypeMessage.TEXT_MESSAGE) {
            sendTextMessage(contentMessage, senderID);
        } else {
            sendAudioMessage(contentMessage, senderID);
        }
        if (partnerUser != null) {
            partnerUser.setTimeModify(System.currentTimeMillis());
        }
        mView.updateListMessage();
    }

    /**
     * Returns true only for a message from me or from the partner. A message from anyone else
     * changes no state, but the list is still refreshed and false is returned.
     */
    boolean receiveNewMessageFromSFS(Message message) {
        Log.show("Rowan", "Receiving message has timestamp is " + message.getTimestamp());
        boolean isReviewMessage = false;

        if (message.getSenderID() == myUser.getUserId()) {
            /** Own message confirmed by the server **/
            isReviewMessage = true;
            // Matches the server echo to the pending local copy by idLocal, searching from the
            // newest; if nothing matches, nothing is stored.
            for (int i = messages.size() - 1; i >= 0; i--) {
                if (messages.get(i).getIdLocal() == message.getIdLocal()) {
                    messages.get(i).setIdServer(message.getIdServer());
                    messages.get(i).setStatusMessage(TypeStatusMessage.sent);
                    messages.get(i).setDateSend(message.getDateSend());
                    messages.get(i).setTimestamp(message.getTimestamp());
                    mModel.updateMessage(messages.get(i));
                    break;
                }
            }
        } else if (message.getSenderID() == partnerUser.getUserId()) {
            /**Ban gui - xu li hien thi theo tung trang thai cua ban online hay offline**/
            mView.updateCurrentFriendOnline();
            /**Hien thi trang thai cu cuoi cung cua toi la Da doc**/
            for (int i = messages.size() - 1; i >= 0; i--) {
                // Walks back from the newest message, marking my unseen messages as seen until it
                // reaches one of mine already seen; partner messages are skipped without stopping
                // the walk. For example, my statuses seen, sent, sent become all seen after two
                // updates.
                if (messages.get(i).getSenderID() == myUser.getUserId()
                        && messages.get(i).getStatusMessage() != TypeStatusMessage.seen) {
                    messages.get(i).setStatusMessage(TypeStatusMessage.seen);
                    mModel.updateMessage(messages.get(i));
                } else if (messages.get(i).getSenderID() == myUser.getUserId()
                        && messages.get(i).getStatusMessage() == TypeStatusMessage.seen) {
                    break;
                }
            }
            /** Ban dang o man hinh chat va nhan dc tin nhan*/
            isReviewMessage = true;
            message.setStatusMessage(TypeStatusMessage.seen);
            messages.add(message);
            mModel.insertMessage(message);
            mView.updateFriendLastMessage(message.getContentLastMessage());

            // Records the partner id with value 0 in the app-wide buddies map.
            Singleton.getInstance().getBuddiesOnline().put(partnerUser.getUserId(), 0);
        }
        /**Hien thi tren listview ban be ben ngoai ở bên ngoài mainactivity**/
        if (messages != null && messages.size() > 0) {
            int positionLastMessage = messages.size() - 1;
            // Shows the last list entry, which after an echo of my own message may differ from the
            // message just received.
            mView.updateFriendLastMessage(messages.get(positionLastMessage).getContentLastMessage());
        }
        mView.updateListMessage();
        return isReviewMessage;
    }

    void deleteConversion(FriendInfo friend) {
        // Audio files are deleted while the list still holds them, before the list is cleared
        // below; the stored last message is blanked without changing its time.
        deleteMyAudio(messages);
        mModel.deleteLocalMessage(friend);
        mModel.updateLastMessageWithoutChangeTime(friend.getUserId(), "");
        messages.clear();
    }

    void deleteUser(FriendInfo friendInfo) {
        mModel.deleteLocalUser(friendInfo);
    }

    void updateFriendStatus(int status, boolean myRequest) {
        // Stored as 1 when the request is mine and 0 otherwise.
        mModel.updateFriendStatus(partnerUser.getUserId(), status, myRequest ? 1 : 0);
        if (partnerUser != null) {
            partnerUser.setTimeModify(System.currentTimeMillis());
        }
    }

    Message getMessageFromPosition(int position) {
        // Returns null when the list is not loaded or the position is past its end.
        return messages != null && messages.size() > position ?
                messages.get(position) : null;
    }

    /**
     * Writes the last message and the last contact time to storage before asking the view to
     * close.
     */
    void prepareDestroy() {
      /* Update last message for friend*/
        updateLastMessageWithoutChangeTime();
        /* Save the last contact time to the db */
        if (partnerUser != null) {
            mModel.updateLastContactTime(partnerUser.getUserId(), partnerUser.getTimeModify());
        }
        /** Close friend screen and go back main screen **/
        mView.quit();
    }


    void sendCorrectMessage(int position, String newText) {
        // Out-of-range positions and blank corrections are ignored; the correction is kept
        // trimmed.
        if (position < 0 || position >= messages.size() || newText == null || newText.trim().equals("")) {
            return;
        }
        /* Only non-audio messages from the partner can be corrected */
        Message old = messages.get(position);
        if (old.getSenderID() == myUser.getUserId()
                || old.getTypeMessage() == TypeMessage.AUDIO_MESSAGE) {
            return;
        }
        old.setCorrectMessage(newText.trim());
        /* Cập nhật tin nhắn trên SQLite và UI*/
        mModel.updateMessage(old);
        mView.updateMessageItem(position);

        Message message = new Message(TypeMessage.TEXT_MESSAGE, old.getContentMessage(), old.getStatusMessage(),
                old.getReceiverID(), old.getSenderID());
        message.setCorrectMessage(newText.trim());
        message.setIdServer(old.getIdServer());
        SFS.getIsn().sendTextMessageExtension(message);
    }

    void reviewFriend(int friendID, int numstar, String comment) {
        mModel.reviewFriend(friendID, numstar, comment);
    }

    void sysMessageFinish(SFSObject sfsObj) {
        //check sau do update lai list view
        ISFSArray sfsArray = sfsObj.getSFSArray("KEY_CONTENT");
        if (sfsArray != null && sfsArray.size() > 0) {
            List<Message> messagesOffline = new ArrayList<>();

            for (int i = 0; i < sfsArray.size(); i++) {
                SFSObject sfsObject = (SFSObject) sfsArray.getSFSObject(i);
                Message message = new Message(sfsObject);
                // Marked seen before storing, like messages received while the chat is open.
                message.setStatusMessage(TypeStatusMessage.seen);

                messagesOffline.add(message);
            }
            // Sorted by server id ascending, so ids 42, 17, 30 become 17, 30, 42 and are appended
            // in server order.
            Collections.sort(messagesOffline, new Comparator<Message>() {
                @Override
                public int compare(Message m1, Message m2) {
                    Long l1 = m1.getIdServer();
                    Long l2 = m2.getIdServer();
                    return l1.compareTo(l2);
                }
            });
            mModel.insertMessages(messagesOffline);
            messages.addAll(messagesOffline);
        }
        mModel.updateUnreadMessageCount(partnerUser.getUserId(), 0);
        mView.sysMessageFinish();
        mView.updateListMessage();
    }


    private void sendTextMessage(String contentMessage, int senderID) {
        // Blank text is dropped. The message is stored and sent trimmed with status sending, and
        // it stays that way until an echo with the same local id updates it in
        // receiveNewMessageFromSFS.
        if (contentMessage.trim().length() > 0) {
            Message message = new Message(TypeMessage.TEXT_MESSAGE, contentMessage.trim(),
                    TypeStatusMessage.sending, senderID, partnerUser.getUserId());
            mModel.addMessageToDatabase(message);
            SFS.getIsn().sendTextMessageExtension(message);
            messages.add(message);
        }
    }

    private void sendAudioMessage(String fileName, int senderID) {
        File file;
        int length;
        byte[] array;
        BufferedInputStream reader;
        file = new File(fileName);
        length = (int) file.length();
        reader = null;

        // Files of 500 bytes or less are not sent at all; nothing is stored or listed for them.
        if (length > 500) {
            array = new byte[length];
            try {

                reader = new BufferedInputStream(new FileInputStream(file));
                reader.read(array);
                // Only the name after the last slash is kept as content, so a/b/c.mp3 becomes
                // c.mp3; the bytes are sent alongside it.
                fileName = fileName.substring(fileName.lastIndexOf("/") + 1);

                /** Save to sqlLite **/
                Message message = new Message(TypeMessage.AUDIO_MESSAGE, fileName, TypeStatusMessage.sending, senderID, partnerUser.getUserId());

                mModel.addMessageToDatabase(message);
                SFS.getIsn().sendAudioMessageExtension(message, array);
                messages.add(message);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (reader != null) {
                    try {
                        reader.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    private void deleteMyAudio(List<Message> message) {
        for (int i = 0; i < message.size(); i++) {
            if (message.get(i).getTypeMessage() == TypeMessage.AUDIO_MESSAGE) {
                // The content holds only the file name; the file is in the app's audio folder.
                mModel.deleteFileAudio(message.get(i).getAudioFilePath());
            }
        }
    }

    void updateLastMessageWithoutChangeTime() {
        // Copies the newest message's summary into the partner's stored last message; with an
        // empty or unloaded list nothing happens.
        if (messages != null && messages.size() > 0 && partnerUser != null) {
            Message message = messages.get(messages.size() - 1);
            mModel.updateLastMessageWithoutChangeTime(partnerUser.getUserId(), message.getContentLastMessage());
        }
    }

    public void resetUnreadMessage() {
        // Resets the stored unread count only; the in-memory list is not reloaded.
        mModel.updateUnreadMessageCount(partnerUser.getUserId(), 0);

    }
}
