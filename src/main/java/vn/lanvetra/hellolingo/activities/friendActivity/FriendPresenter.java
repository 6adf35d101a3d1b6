/*
 * Drives the chat screen for one friend. It keeps the in-memory message list the screen shows and
 * mirrors changes into the local store through FriendModel. It sends messages and corrections
 * through the SFS singleton, and merges server echoes, incoming messages and offline sync results
 * into the list. It also runs the topic cycle: fetch, count down the remaining time, fetch again,
 * with a one-minute retry when no topic arrives. getLocalMessageOfUser must run before the send,
 * receive and sync methods, which use the list it creates.
 */
package vn.lanvetra.hellolingo.activities.friendActivity;

import android.content.Context;
import android.os.CountDownTimer;
import android.os.Handler;

import com.smartfoxserver.v2.entities.data.ISFSArray;
import com.smartfoxserver.v2.entities.data.SFSObject;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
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

class FriendPresenter implements FriendInterface.RequiredPresenter {
  private FriendModel mModel;
  private FriendInterface.RequiredView mView;

  private FriendInfo partnerUser;
  private UserHelloLingo myUser;

  /**
   * The list stays null until getLocalMessageOfUser runs. Later methods change this same instance
   * in place.
   */
  private List<Message> messages;
  private PublicRoomTopic mTopic;
  /**
   * The countdown is kept so cancelTopic can stop it. The handler carries the delayed retry used
   * when no topic is known.
   */
  private CountDownTimer mTopicTimer;
  private final Handler mTopicHandler = new Handler();

  FriendPresenter(Context context, UserHelloLingo myUser, FriendInfo friend, FriendInterface.RequiredView requiredView) {
    mView = requiredView;
    this.myUser = myUser;
    partnerUser = friend;
    mTopic = null;

    mModel = new FriendModel(context, myUser, this);
  }

  /**
   * A null response or null topic leaves mTopic as it was. Since mTopic is null at first load and
   * after each countdown, a failed fetch then leads to the one-minute retry.
   */
  @Override
  public void receiveTopic(PublicRoomTopicResponse response) {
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

  List<Message> getLocalMessageOfUser(){
    if(messages == null) {
      messages = new ArrayList<>();
    } else {
      messages.clear();
    }
    messages.addAll(mModel.getMessageOfUser(partnerUser.getUserId()));
    mModel.updateUnreadMessageCount(partnerUser.getUserId(), 0);
    return messages;
  }

  void sysMessageOffline() {
    long lastTime = mModel.getLastMessageTimeWithFriend(partnerUser.getUserId());
    SFS.getIsn().sendEventExtensionSysMessage(partnerUser.getUserId(), lastTime);
  }

  void loadTopic() {
    mModel.getCurrentTopic();
  }

  public void updateTopic() {
    if(mTopic != null) {
      mView.updateTopic(mTopic.getContent(), mTopic.getStringRemainingTime());
      // Counts the remaining seconds down in one-second ticks. On finish it clears the topic and
      // fetches the next one, which comes back through receiveTopic and restarts this cycle.
      mTopicTimer = new CountDownTimer(mTopic.getRemainingTime() * 1000, 1000) {
        @Override
        public void onTick(long leftTimeInMilliseconds) {
          // Minutes are whole 60000 ms units and seconds are the remainder. For example, 125000 ms
          // gives 2 minutes and 125 % 60 = 5 seconds, shown as 02:05. Minutes are not capped, so
          // an hour shows 60:00.
          String time = String.format(Locale.US, "%02d:%02d",
              leftTimeInMilliseconds / 60000,
              leftTimeInMilliseconds / 1000 % 60);

          mView.updateTopicTime(time);
        }

        @Override
        public void onFinish() {
          mView.updateTopicTime("00:00");
          mTopic = null;
          mModel.getCurrentTopic();
        }
      };
      mTopicTimer.start();
    } else {
      // sau 1 phút sẽ cập nhật lại topic, 60s * 1000 = 1phút
      mTopicHandler.postDelayed(new Runnable() {
        @Override
        public void run() {
          mModel.getCurrentTopic();
        }
      }, 60000);
    }
  }

  /**
   * Stops the topic countdown and the one-minute retry when the chat is destroyed.
   */
  void cancelTopic() {
    if (mTopicTimer != null) {
      mTopicTimer.cancel();
    }
    mTopicHandler.removeCallbacksAndMessages(null);
  }

  /**
   * Any type other than TEXT_MESSAGE is treated as audio, with contentMessage as the file path.
   * The stamped modify time is what prepareDestroy later saves as the last contact time.
   */
  void sendMessage(String contentMessage, int typeMessage, int senderID) {
    if(typeMessage == TypeMessage.TEXT_MESSAGE) {
      sendTextMessage(contentMessage, senderID);
    } else {
      sendAudioMessage(contentMessage, senderID);
    }

    if(partnerUser!=null)
      partnerUser.setTimeModify(System.currentTimeMillis());

    mView.updateListMessage();
  }

  /**
   * Returns true for a message from me or from this partner. For any other sender it returns
   * false, and only the preview and list refresh below run.
   */
  boolean receiveNewMessageFromSFS(Message mesasge) {
    Log.show("DevTag","Receiving message has timestamp is "+mesasge.getTimestamp());
    boolean isReviewMessage = false;
    if(mesasge.getSenderID() == myUser.getUserId()) {
      isReviewMessage = true;
      int i = messages.size()-1;
      while(i>=0){
        if(messages.get(i).getIdLocal() == mesasge.getIdLocal()) {  // find the local copy, add server id and update status message
          messages.get(i).setIdServer(mesasge.getIdServer());
          messages.get(i).setStatusMessage(TypeStatusMessage.sent);
          messages.get(i).setDateSend(mesasge.getDateSend());
          messages.get(i).setTimestamp(mesasge.getTimestamp());
          mModel.updateMessage(messages.get(i));
          break;
        }
        i--;
      }


    } else if(mesasge.getSenderID() == partnerUser.getUserId()) {
      // Walking back from the end, my unseen messages are marked seen and saved, and the partner's
      // messages are skipped. The walk stops at my first message that is already seen.
      int i = messages.size()-1;
      while(i>=0) {
        if( messages.get(i).getSenderID() == myUser.getUserId()
            && messages.get(i).getStatusMessage() != TypeStatusMessage.seen) {
          messages.get(i).setStatusMessage(TypeStatusMessage.seen);
          mModel.updateMessage(messages.get(i));
        } else if (messages.get(i).getSenderID() == myUser.getUserId()
            && messages.get(i).getStatusMessage() == TypeStatusMessage.seen) {
          break;
        }
            i--;
      }

      mView.updateCurrentFriendOnline();
      isReviewMessage = true;
      mesasge.setStatusMessage(TypeStatusMessage.seen);
      messages.add(mesasge);
      mModel.insertMessage(mesasge);
      mView.updateFriendLastMessage(mesasge.getContentLastMessage());
      // Puts this partner's id into the shared buddies-online map with the value 0.
      Singleton.getInstance().getBuddiesOnline().put(partnerUser.getUserId(), 0);

    }
    // The preview shows the list's last entry. After an echo, that entry can differ from the
    // message just received.
    if (messages != null && messages.size() > 0) {
      int positionLastMessage = messages.size() - 1;
      mView.updateFriendLastMessage(messages.get(positionLastMessage).getContentLastMessage());
    }
    mView.updateListMessage();
    return isReviewMessage;
  }

  /**
   * Audio files go first, because their paths come from the list cleared at the end. The friend's
   * last-message text becomes an empty string, and its time is left unchanged.
   */
  void deleteConversion(FriendInfo friend){
    deleteMyAudio(messages);
    mModel.deleteLocalMessage(friend);
    mModel.updateLastMessageWithoutChangeTime(friend.getUserId(), "");
    messages.clear();

  }

  void deleteUser(FriendInfo friendInfo) {
    mModel.deleteLocalUser(friendInfo);
  }

  void updateFriendStatus(int status, boolean myRequest) {
    // The boolean is stored as 1 or 0.
    mModel.updateFriendStatus(partnerUser.getUserId(), status, myRequest ? 1 : 0);
    if(partnerUser!=null)
      partnerUser.setTimeModify(System.currentTimeMillis());
  }

  /**
   * Returns null when the list is not loaded or the position is past its end.
   */
  Message getMessageFromPosition(int position) {
    return (messages != null && messages.size() > position) ? messages.get(position) : null;
  }

  /**
   * Saves the preview and the last contact time before asking the view to quit.
   */
  void prepareDestroy() {
    updateLastMessageWithoutChangeTime();
    if(partnerUser != null)
      mModel.updateLastContactTime(partnerUser.getUserId(), partnerUser.getTimeModify());
    mView.quit();
  }

  /**
   * Only the partner's text messages can be corrected, and out-of-range positions and blank text
   * are ignored. The local entry keeps its text and gains the trimmed correction. A copy with the
   * original's content, status, ids and server id is then sent.
   */
  void sendCorrectMessage(int position, String newText) {
    if(position <0 || position >= messages.size() || newText == null || newText.trim().equals("")) return;
    Message old = messages.get(position);
    if(old.getSenderID() == myUser.getUserId() || old.getTypeMessage() == TypeMessage.AUDIO_MESSAGE) return;

    old.setCorrectMessage(newText.trim());
    mModel.updateMessage(old);
    mView.updateMessageItem(position);

    Message message = new Message(TypeMessage.TEXT_MESSAGE, old.getContentMessage(), old.getStatusMessage(), old.getReceiverID(), old.getSenderID());
    message.setCorrectMessage(newText.trim());
    message.setIdServer(old.getIdServer());
    SFS.getIsn().sendTextMessageExtension(message);
  }

  void reviewFriend(int friendID, int numStar, String comment) {
    mModel.reviewFriend(friendID, numStar, comment);
  }

  /**
   * Messages from KEY_CONTENT are marked seen and sorted by ascending server id, so ids 9, 4, 7
   * become 4, 7, 9. They are then stored and appended after the local ones. The unread count is
   * reset even when the array is empty or missing.
   */
  void sysMessageFinish(SFSObject sfsObj) {
    Log.show("DevTag","Syncing finished");
    ISFSArray sfsArray = sfsObj.getSFSArray("KEY_CONTENT");
    if(sfsArray!=null && sfsArray.size()>0) {
      List<Message> messagesOffline = new ArrayList<>();

      for (int i = 0;i<sfsArray.size(); i++){
        SFSObject sfsObject = (SFSObject)sfsArray.getSFSObject(i);
        Message message = new Message(sfsObject);
        message.setStatusMessage(TypeStatusMessage.seen);
        messagesOffline.add(message);
      }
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



  private void sendTextMessage(String msg, int sender) {
    // Blank text is dropped, and the stored and sent text is trimmed, so " hi " becomes "hi".
    if(msg.trim().length()>0) {
      Message message = new Message(TypeMessage.TEXT_MESSAGE, msg.trim(), TypeStatusMessage.sending, sender, partnerUser.getUserId());
      mModel.addMessageToDatabase(message);
      // Listed before sending, so the server's echo finds it.
      messages.add(message);
      SFS.getIsn().sendTextMessageExtension(message);
    }
  }

  private void sendAudioMessage(String url, int sender) {
    File file = new File(url);
    int file_size = (int) file.length();
    // Files of 500 bytes or less are not sent. The whole file is read into one array, and the
    // content is the part after the last slash, so /a/b/rec.3gp becomes rec.3gp. If the read
    // fails, the message is never created.
    if (file_size > 500) {
      InputStream in = null;
      byte[] bytes = new byte[file_size];
      try {
        in = new BufferedInputStream(new FileInputStream(file));
        in.read(bytes);
        String contentSend = url.substring(url.lastIndexOf("/")+1);
        Message message = new Message(TypeMessage.AUDIO_MESSAGE, contentSend, TypeStatusMessage.sending, sender, partnerUser.getUserId());
        mModel.addMessageToDatabase(message);
        messages.add(message);
        SFS.getIsn().sendAudioMessageExtension(message, bytes);
      } catch (Exception e) {
        e.printStackTrace();
      } finally {
        try {
          if (in != null) {
            in.close();
          }
        } catch (IOException e) {
          e.printStackTrace();
        }
      }

    }
  }

  private void deleteMyAudio(List<Message> mess) {
    // Deletes the file of every audio message in the list, whichever side sent it.
    for (int j = 0; j < mess.size(); j++) {
      if (mess.get(j).getTypeMessage() == TypeMessage.AUDIO_MESSAGE) {
        // The content holds only the file name; the recording lives in the app's audio folder.
        mModel.deleteFileAudio(mess.get(j).getAudioFilePath());
      }
    }
  }

  /**
   * Copies the last message into the friend's preview without touching its contact time. Does
   * nothing when the list is empty or not loaded.
   */
  void updateLastMessageWithoutChangeTime(){
    if (messages != null && messages.size() > 0 && partnerUser != null) {
      Message mess = messages.get(messages.size() - 1);
      mModel.updateLastMessageWithoutChangeTime(partnerUser.getUserId(), mess.getContentLastMessage());
    }
  }

  void resetUnreadMessage() {
    mModel.updateUnreadMessageCount(partnerUser.getUserId(), 0);
  }


}
