/*
 * Mediates between the chat screen and ChatModel by starting requests and turning raw responses
 * into view calls. After a purchase it copies the server's coin and key counts into the local
 * user. It times the chat from the moment the partner profile is requested. The topic runs in a
 * loop: loadTopic shows the topic and counts it down, and when the countdown ends, or no topic is
 * known, it asks the model again, whose reply comes back into loadTopic through receiveTopic.
 * setDestroy(true) stops the loop from touching the view or fetching again.
 */
package vn.lanvetra.hellolingo.activities.chatActivity;

import android.content.Context;
import android.os.CountDownTimer;
import android.os.Handler;

import java.util.Locale;

import retrofit2.Response;

import vn.lanvetra.hellolingo.constants.Constant;
import vn.lanvetra.hellolingo.models.PublicRoomTopic;
import vn.lanvetra.hellolingo.models.UserHelloLingo;
import vn.lanvetra.hellolingo.services.Response.HellolingoResponse;
import vn.lanvetra.hellolingo.services.Response.OResponse;
import vn.lanvetra.hellolingo.services.Response.PublicRoomTopicResponse;
import vn.lanvetra.hellolingo.type.TypeReponse;

class ChatPresenter implements ChatInterface.RequiredPresenterOps {
	private final String TAG = this.getClass().getName();

	private ChatModel mModel;
	private ChatInterface.RequiredViewOps mView;
	private int timeStartChatWithPartner;
	private UserHelloLingo myUser;
	private PublicRoomTopic mTopic;
	private boolean mIsDestroy;

	ChatPresenter(Context context, UserHelloLingo myUser,
			ChatInterface.RequiredViewOps mView) {
		this.mView = mView;
		this.myUser = myUser;
		mTopic = null;
		mIsDestroy = false;
		mModel = new ChatModel(context, myUser, this);
	}

	public void setDestroy(boolean destroy) {
		mIsDestroy = destroy;
	}

	void buyKeyUsingCoin() {
		// The test is strictly greater, so a user whose coins equal the key price is refused
		// without a server call; with a price of 10, holding 10 coins gives buyKeyFinish(false).
		if (myUser.getCoin() > Constant.CONFIG.getPrices().getBuyKey()) {
			mView.waitingBuyKey();
			mModel.buyKeyUsingCoin();
		} else {
			mView.buyKeyFinish(false);
		}
	}

	void getUserFriendProfile(UserHelloLingo partner) {
		// Seconds since the epoch, truncated to int; 0 means no session has started, and
		// getTimeChatCurrentSession treats that as zero duration.
		timeStartChatWithPartner = (int) (System.currentTimeMillis() / 1000);
		mModel.getFriendProfile(partner.getUserId());
	}

	void reviewConversation(int friendID, int numstar, String comment) {
		mModel.reviewConversation(friendID, numstar, comment);
	}

	@Override
	public void getFriendProfileFinish(Response<HellolingoResponse> response) {
		// Only a success error code reaches the view; any other result, including null, ends here
		// with no view call.
		if (response != null && response.body() != null){
			int statusCode = response.body().getErrorCode();
			if (statusCode == TypeReponse.SUCCESS){
				UserHelloLingo friendInfo = response.body().getData().getUserInfo();
				mView.getFriendProfileFinish(friendInfo);
			}
		}
	}

	@Override
	public void reviewConversationFinish(Response<OResponse> response) {
		mView.reviewConversationFinish(response != null && response.isSuccessful());
	}

	@Override
	public void buyKeyFinish(Response<HellolingoResponse> response) {
		if (response != null && response.body() != null
				&& response.body().getErrorCode() == TypeReponse.SUCCESS){
			// The local user takes the counts from the server's reply instead of subtracting the
			// price locally.
			int currentCoin = response.body().getData().getUserInfo().getCoin();
			int currentKey = response.body().getData().getUserInfo().getKeyRoom();
			myUser.setCoin(currentCoin);
			myUser.setKeyRoom(currentKey);
			mView.buyKeyFinish(true);
		}else {
			mView.buyKeyFinish(false);
		}
	}

	@Override
	public void receiveTopic(PublicRoomTopicResponse response) {
		// A null reply leaves mTopic unchanged; after a countdown ends it is already null, so
		// loadTopic takes the delayed retry path.
		if (response != null && response.getTopic() != null) {
			mTopic = response.getTopic();
		}
		loadTopic();
	}

	public void loadTopic() {
		if (mTopic != null && !mIsDestroy) {
			mView.updateTopic(mTopic.getContent(), mTopic.getStringRemainingTime());
			// The remaining time is used as seconds and the timer ticks each second; with 125000
			// ms left, onTick shows 02:05 (125000 / 60000 = 2, 125000 / 1000 % 60 = 5). Minutes
			// are not capped at 59.
			new CountDownTimer(mTopic.getRemainingTime() * 1000, 1000) {
				@Override
				public void onTick(long leftTimeInMilliseconds) {
					String time = String.format(Locale.US, "%02d:%02d",
							leftTimeInMilliseconds / 60000, leftTimeInMilliseconds / 1000 % 60);
					if (!mIsDestroy) {
						mView.updateTopicTime(time);
					}
				}

				@Override
				public void onFinish() {
					if (!mIsDestroy) {
						mView.updateTopicTime("00:00");
						// Clearing the topic before the fetch means a failed fetch leads to the
						// 12-second retry instead of restarting the finished countdown.
						mTopic = null;
						mModel.getCurrentTopic();
					}
				}
			}.start();
		} else {
			// new Handler() uses the calling thread's looper; polling every 12000 ms continues
			// until a topic arrives or the presenter is marked destroyed.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					if (!mIsDestroy) {
						mModel.getCurrentTopic();
					}
				}
			}, 12000);
		}
	}

	int getAvgTimeChatWithPartner() {
		return mModel.getAvgTimeChatWithPartner();
	}

	int getTimeChatCurrentSession() {
		int timeEndChatWithPartner = (int) (System.currentTimeMillis() / 1000);
		int time;
		if (timeStartChatWithPartner == 0) {
			time = 0;
		} else {
			// For example, a start of 1000 and an end of 1090 give 90 seconds.
			time = timeEndChatWithPartner - timeStartChatWithPartner;
		}
		return time;
	}

	void saveTImeChatWithPartner() {
		int timeChat = getTimeChatCurrentSession();
		mModel.saveTimeChatWithPartner(timeChat);
	}
}
