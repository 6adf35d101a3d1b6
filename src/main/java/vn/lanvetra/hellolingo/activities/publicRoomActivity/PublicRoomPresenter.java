/*
 * Presenter for a public chat room. It keeps the message list it shares with the view and turns
 * model callbacks into view updates on the UI thread. It adds an ad placeholder message after
 * every twentieth message for non-VIP users, drops messages from muted senders (saved as JSON in
 * preferences), and cycles the room topic with a countdown and a two-minute retry. The constructor
 * builds the model last. joinRoomSuccess then starts the first history load and topic fetch, and
 * cancelTopic stops the topic timers.
 */
package vn.lanvetra.hellolingo.activities.publicRoomActivity;

import android.app.Activity;
import android.content.Intent;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.View;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import vn.lanvetra.hellolingo.R;
import vn.lanvetra.hellolingo.activities.profileFriendActivity.ProfileFriendActivity;
import vn.lanvetra.hellolingo.customView.dialogs.DialogNpc;
import vn.lanvetra.hellolingo.handleview.HandlerClickButton;
import vn.lanvetra.hellolingo.models.FriendInfo;
import vn.lanvetra.hellolingo.models.Message;
import vn.lanvetra.hellolingo.models.PublicRoomTopic;
import vn.lanvetra.hellolingo.models.RequestBan;
import vn.lanvetra.hellolingo.models.User;
import vn.lanvetra.hellolingo.models.UserHelloLingo;
import vn.lanvetra.hellolingo.other.ErrorCode;
import vn.lanvetra.hellolingo.savedata.SharedPre;
import vn.lanvetra.hellolingo.services.Response.PublicRoomTopicResponse;
import vn.lanvetra.hellolingo.type.TypeStatusMessage;

public class PublicRoomPresenter implements PublicRoomInterface.Presenter {
	private final String TAG = getClass().getName();

	private final boolean HIDE_ADS_IF_VIP = true;
	/**
	 * Ads are triggered when the message list size is a multiple of this value.
	 */
	private final int DISTANCE_BETWEEN_ADS_MESSAGE = 20;

	private Activity mActivity;
	private UserHelloLingo myUser;
	private PublicRoomInterface.View mView;
	private PublicRoomModel mModel;
	private PublicRoomTopic mTopic;
	private CountDownTimer mTopicTimer;
	private final Handler mTopicHandler = new Handler();
	/**
	 * The list passed in by the caller, which the view also renders; each change here is followed
	 * by a view call with the affected index or count.
	 */
	private List<Message> mMessages;

	/**
	 * Blocks overlapping history requests; it is cleared by a reply or by the 4-second timeout in
	 * loadOldMessage.
	 */
	private boolean mIsLoadingOldMessage = false;
	/**
	 * Set once the server returns an empty history page, after which loadOldMessage does nothing.
	 */
	private boolean mPreventLoadingOldMessage = false;

	/**
	 * Gives each ad placeholder an increasing advertising id, starting at 0.
	 */
	private int mAdCount = 0;

	private List<User> mMutedUsers = null;

	PublicRoomPresenter(Activity _mActivity, UserHelloLingo myUser, PublicRoomInterface.View _mView, List<Message> _mMessages) {
		mActivity = _mActivity;
		this.myUser = myUser;
		mView = _mView;
		mTopic = null;
		mMessages = _mMessages;

		SharedPre prefs = new SharedPre(_mActivity);
		String mutedUsers = prefs.getMutedUsers();
		// A missing or empty preference gives an empty list, so mMutedUsers is never null after
		// construction.
		if (mutedUsers != null && !mutedUsers.equals("")) {
			Type listType = new TypeToken<ArrayList<User>>() {
			}.getType();
			mMutedUsers = new Gson().fromJson(mutedUsers, listType);
		} else {
			mMutedUsers = new ArrayList<>();
		}

		// The model is built after every field is set, because it calls back into this presenter.
		mModel = new PublicRoomModel(_mActivity, this.myUser, this);
	}

	/**
	 * Event listener
	 */
	@Override
	public void joinRoomSuccess() {
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// A first join (no messages and no topic) fetches history and the topic. Any other
				// join counts as a reconnect and resends messages still sending or failed.
				if ((mMessages == null || mMessages.size() <= 0) && mTopic == null) {
					loadOldMessage(false);
					mModel.getCurrentTopic();
					// The waiting layout is hidden after 10 seconds whether or not data has
					// arrived.
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							mView.hideWaitingLayout();
						}
					}, 10000);
				} else {
					for (int i = mMessages.size() - 1; i >= 0; i--) {
						if (mMessages.get(i).getStatusMessage() == TypeStatusMessage.sending
							|| mMessages.get(i).getStatusMessage() == TypeStatusMessage.fail) {
							// Ad placeholders use sender id -2 and are never sent.
							if (mMessages.get(i).getSenderID() != -2) { // if message isn't ads
								mModel.sendMessage(mMessages.get(i));
							}
						}
					}
				}
			}
		});
	}

	@Override
	public void updateMessageStatus(final Message message) {
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// idLocal is set to the list size when a message is added, so the match is
				// searched from the newest end.
				for (int i = mMessages.size() - 1; i >= 0; i--) {
					if (mMessages.get(i).getIdLocal() == message.getIdLocal()) {
						mMessages.get(i).setContentMessage(message.getContentMessage());
						mMessages.get(i).setStatusMessage(message.getStatusMessage());

						mView.updateMessageStatus(i);
						break;
					}
				}
			}
		});
	}

	@Override
	public void receiveMessage(final Message message) {
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				int id = message.getSenderID();
				// Messages from muted senders are dropped before they reach the list.
				for (int i = 0; i < mMutedUsers.size(); i++) {
					if (id == mMutedUsers.get(i).getUserId()) {
						return;
					}
				}

				// Example: with 19 messages the new one gets idLocal 19, the size becomes 20, and
				// 20 % 20 == 0 appends an ad after it for a non-VIP user.
				message.setIdLocal(mMessages.size());
				message.setDateSend((int) (System.currentTimeMillis() / 1000));
				mMessages.add(message);
				if (mMessages.size() % DISTANCE_BETWEEN_ADS_MESSAGE == 0) {
					// show ads
					if (!myUser.isVipUser()) {
						addAdsMessage(true);
					}
				}

				mView.updateLastMessage();
			}
		});

	}

	@Override
	public void receiveOldMessage(final List<Message> messages) {
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// An empty page stops further history loads. A null page leaves the loading flag
				// to the 4-second timeout.
				if (messages == null || messages.size() <= 0) {
					if (messages != null && messages.size() == 0) {
						mPreventLoadingOldMessage = true;
					}
				} else {
					int adCount = 0;
					// Each message is inserted at index 0, so the page's last element ends at the
					// top. Example: for 45 messages, ads go in after i = 20 and i = 40, so
					// updateFirstMessage gets 47.
					for (int i = 0; i < messages.size(); i++) {
						messages.get(i).setStatusMessage(TypeStatusMessage.sent); //Not waiting
						messages.get(i).setIdLocal(mMessages.size());
						mMessages.add(0, messages.get(i));
						if (i % DISTANCE_BETWEEN_ADS_MESSAGE == 0 && i > 0
							&& !myUser.isVipUser()) {
							addAdsMessage(false);
							adCount++;
						}
					}
					// A history page can hold muted senders, so the whole list is rescanned after
					// insertion.
					removeMessageOfMutedUser();
					mView.updateFirstMessage(messages.size() + adCount);
					mIsLoadingOldMessage = false;
				}

				mView.hideSystemMessage();
				mView.hideLoadingProgress();
			}
		});
	}

	@Override
	public void receiveTopic(PublicRoomTopicResponse topic) {
		// A null response keeps the current topic, and loadTopic then either counts it down or
		// schedules a retry.
		if (topic != null && topic.getTopic() != null) {
			mTopic = topic.getTopic();
		}

		loadTopic();
	}

	public void loadOldMessage(boolean isShowProgressLoading) {
		if (mIsLoadingOldMessage || mPreventLoadingOldMessage) {
			return;
		}

		if (isShowProgressLoading) {
			mView.showLoadingProgress();
		}
		mIsLoadingOldMessage = true;
		// The oldest message's server id is the paging cursor; 0 is sent when the list is empty.
		if (mMessages != null && mMessages.size() > 0) {
			mModel.loadOldMessage(mMessages.get(0).getIdServer());
		} else {
			mModel.loadOldMessage(0);
		}

		// Lets a later load run even if the model never replies.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				mView.hideLoadingProgress();
				mIsLoadingOldMessage = false;
			}
		}, 4000);
	}

	public void loadTopic() {
		if (mTopic != null) {
			mView.updateTopic(mTopic.getContent(), mTopic.getStringRemainingTime());
			// Remaining time is in seconds and the timer ticks every second. Example: 125000 ms
			// shows "02:05". Minutes are not wrapped at 60, so 3700000 ms shows "61:40".
			mTopicTimer = new CountDownTimer(mTopic.getRemainingTime() * 1000, 1000) {

				public void onTick(long millisUntilFinished) {
					String hms = String.format(Locale.US, "%02d:%02d",
						millisUntilFinished / (60 * 1000),
						millisUntilFinished / 1000 % 60);
					mView.updateTopicTime(hms);
				}

				// Clearing the topic and asking the model again closes the loop through
				// receiveTopic.
				public void onFinish() {
					mView.updateTopicTime("00:00");
					mTopic = null;
					mModel.getCurrentTopic();
				}
			}.start();

		} else {
			// Posted on the kept handler so cancelTopic can remove it.
			mTopicHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					mModel.getCurrentTopic();
				}
			}, 120000);
		}
	}

	@Override
	public void connectSFSError(final boolean isReconnect, final int errorCode) {
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// A failure on first connect shows a dialog whose OK quits the room; a failure on
				// reconnect only shows the reconnect banner.
				if (!isReconnect) {
					showDialogErrorConnect(errorCode);
				} else {
					mView.setVisibilityMessageReconnect(true);
				}
			}
		});
	}

	@Override
	public void connectSFSSuccess() {
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mView.setVisibilityMessageReconnect(false);
			}
		});
	}

	private void showDialogErrorConnect(int errorCode) {
		DialogNpc dialogNpc = new DialogNpc(mActivity);
		// A ban error gets its own text. The negative button is hidden, leaving only OK.
		if (errorCode == ErrorCode.BAN_USER) {
			dialogNpc.setContentMessage(R.string.error_user_ban);
		} else {
			dialogNpc.setContentMessage(R.string.text_exit_room);
		}
		dialogNpc.setTextActionPositive(R.string.text_button_ok);
		dialogNpc.setTextActionNegative(R.string.text_button_cancel);
		dialogNpc.setActionPositive(new HandlerClickButton() {
			@Override
			public void clickButton() {
				mView.quit();
			}
		});
		dialogNpc.setVisibilityActionNegative(View.GONE);
		dialogNpc.showDialog();
	}

	@Override
	public void receiveRequestBanUser(final RequestBan requestBan) {
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mView.receiveRequestBanUser(requestBan);
			}
		});
	}

	@Override
	public void errorRequestBanUser(final int timeResend) {
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mView.errorRequestBanUser(timeResend);
			}
		});
	}

	@Override
	public void bannedBuyCommunity(final RequestBan requestBan) {
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mView.bannedByCommunity(requestBan);
			}
		});
	}

	/*
	 * Action UI
	 */
	public void sendMessage(int senderId, String senderName, String txtMessage) {
		// Null, empty or whitespace-only text is ignored.
		if (txtMessage == null || txtMessage.trim().equals("")) {
			return;
		}
		Message message = new Message();
		message.setIdLocal(mMessages.size());
		message.setContentMessage(txtMessage);
		message.setSenderID(senderId);
		message.setSenderName(senderName);
		message.setDateSend((int) (System.currentTimeMillis() / 1000));
		// The status changes when the model reports back through updateMessageStatus, matched on
		// idLocal.
		message.setStatusMessage(TypeStatusMessage.sending);  //waiting send
		message.setVip(myUser.isVipUser() ? 1 : 0);
		// The colour is set only for VIP senders.
		if (myUser.isVipUser()) {
			message.setColor(myUser.getMyColor());
		}
		mMessages.add(message);
		mView.updateLastMessage();
		//Show ads
		if (mMessages.size() % DISTANCE_BETWEEN_ADS_MESSAGE == 0) {
			// show ads
			if (!myUser.isVipUser()) {
				addAdsMessage(true);
			}
		}
		mView.scrollToBottom();
		// The message is added and shown before sending, so a failed send stays in the list for
		// resending on the next join.
		mModel.sendMessage(message);
	}

	/**
	 * Builds an ad placeholder with sender id -2. addLast appends it for live messages; otherwise
	 * it goes to the top during history loading.
	 */
	private void addAdsMessage(boolean addLast) {
		Message message = new Message();
		message.setIdLocal(mMessages.size());
		message.setAdvertisingId(mAdCount);
		mAdCount++;
		message.setSenderID(-2);
		if (addLast) {
			mMessages.add(message);
		} else {
			mMessages.add(0, message);
		}
	}

	public void showProfile(int userId, int friendId) {
		// Tapping one's own message does nothing.
		if (friendId != userId) {
			FriendInfo friendInfo = new FriendInfo(friendId);
			Intent intent = new Intent(mActivity, ProfileFriendActivity.class);
			intent.putExtra("activity_from", PublicRoomActivity.ACTIVITY_PUBLIC_ROOM);
			intent.putExtra("friend_profile", friendInfo);
			mActivity.startActivity(intent);
			mActivity.overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
		}
	}

	public void leaveRoom() {
		mModel.leavePublicRoom();
	}

	/**
	 * Stops the topic countdown and the two-minute retry when the room screen is destroyed.
	 */
	public void cancelTopic() {
		if (mTopicTimer != null) {
			mTopicTimer.cancel();
		}
		mTopicHandler.removeCallbacksAndMessages(null);
	}

	public boolean getIsShowPolicy() {
		return mModel.getIsShowPolicy();
	}

	public void clickAds(int adId) {
		mModel.clickAds(adId);
	}

	public void mute(int position) {
		// position indexes the message list. The sender is built from that message and the whole
		// muted list is saved again; messages already shown stay until the next history load.
		Message message = mMessages.get(position);
		User user = new User();
		user.setUserId(message.getSenderID());
		user.setUserName(message.getSenderName());
		user.setAvatar(message.getAvatarUser());
		mMutedUsers.add(user);

		Gson gson = new Gson();
		String json = gson.toJson(mMutedUsers);
		SharedPre prefs = new SharedPre(mActivity);
		prefs.saveMutedUsers(json);

		Toast.makeText(mActivity, R.string.msg_success, Toast.LENGTH_SHORT).show();
	}

	public void unmute(int position) {
		// position here indexes the muted-user list. An out-of-range value removes nothing, but
		// the list is still saved and the toast shown.
		if (position >= 0 && position < mMutedUsers.size()) {
			mMutedUsers.remove(position);
		}
		Gson gson = new Gson();
		String json = gson.toJson(mMutedUsers);
		SharedPre prefs = new SharedPre(mActivity);
		prefs.saveMutedUsers(json);

		Toast.makeText(mActivity, R.string.msg_success, Toast.LENGTH_SHORT).show();
	}

	private void removeMessageOfMutedUser() {
		for (int i = 0; i < mMessages.size(); i++) {
			Message message = mMessages.get(i);
			for (int j = 0; j < mMutedUsers.size(); j++) {
				if (message.getSenderID() == mMutedUsers.get(j).getUserId()) {
					mMessages.remove(i);
					// Steps back so the element shifted into slot i is checked too.
					i--;
					break;
				}
			}
		}
	}

	/**
	 * Returns the live list, so changes by callers affect filtering here.
	 */
	public List<User> getMutedUsers() {
		return mMutedUsers;
	}
}
