/*
 * Wraps server calls and local preferences for the chat screen and hands every network result back
 * to the presenter given at construction. Each request is asynchronous, and both success and
 * failure end in exactly one presenter call, with null standing for a failed call, so the
 * presenter must check for null. Chat-time values go through SharedPre synchronously.
 */
package vn.lanvetra.hellolingo.activities.chatActivity;

import android.content.Context;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import vn.lanvetra.hellolingo.models.Review;
import vn.lanvetra.hellolingo.models.UserHelloLingo;
import vn.lanvetra.hellolingo.savedata.MessageSQLite;
import vn.lanvetra.hellolingo.savedata.SharedPre;
import vn.lanvetra.hellolingo.services.Response.HellolingoResponse;
import vn.lanvetra.hellolingo.services.Response.OResponse;
import vn.lanvetra.hellolingo.services.Response.PublicRoomTopicResponse;
import vn.lanvetra.hellolingo.services.ServerServices;

class ChatModel {
	private SharedPre sharedPre;
	private ChatInterface.RequiredPresenterOps mPresenter;
	private ServerServices services;
	private MessageSQLite messageSQLite;

	ChatModel(Context context, UserHelloLingo myUser,
			ChatInterface.RequiredPresenterOps mPresenter) {
		sharedPre = new SharedPre(context);
		this.mPresenter = mPresenter;
		services = new ServerServices(myUser);
		messageSQLite = new MessageSQLite(context);
	}

	void buyKeyUsingCoin() {
		services.buyKeyUsingCoin(new Callback<HellolingoResponse>() {
			@Override
			public void onResponse(Call<HellolingoResponse> call,
					Response<HellolingoResponse> response) {
				// The response is passed on even when the HTTP status is an error; the presenter
				// checks the body and its error code.
				mPresenter.buyKeyFinish(response);
			}

			@Override
			public void onFailure(Call<HellolingoResponse> call, Throwable t) {
				// Null means the call failed with no reply at all, as opposed to an error reply.
				mPresenter.buyKeyFinish(null);
			}
		});
	}

	void getFriendProfile(int friendId) {
		// Same contract as buyKeyUsingCoin: the raw response on any reply, null on failure.
		services.getUserFriendProfile(friendId, new Callback<HellolingoResponse>(){
			@Override
			public void onResponse(Call<HellolingoResponse> call, Response<HellolingoResponse> response) {
				mPresenter.getFriendProfileFinish(response);
			}

			@Override
			public void onFailure(Call<HellolingoResponse> call, Throwable t) {
				mPresenter.getFriendProfileFinish(null);
			}
		});
	}

	/**
	 * A reply reaches the presenter as is. On failure the stack trace is printed and the presenter
	 * gets null.
	 */
	void reviewConversation(int friendID, int numstar, String comment) {
		Review review = new Review(friendID, numstar, comment);
		services.reviewConversation(review, new Callback<OResponse>() {
			@Override
			public void onResponse(Call<OResponse> call, Response<OResponse> response) {
				mPresenter.reviewConversationFinish(response);
			}

			@Override
			public void onFailure(Call<OResponse> call, Throwable t) {
				t.printStackTrace();
				mPresenter.reviewConversationFinish(null);
			}
		});
	}

	/**
	 * The presenter passes the seconds elapsed since the partner profile was requested; storing
	 * and reading back the value are left to SharedPre.
	 */
	public void saveTimeChatWithPartner(int timeChat) {
		sharedPre.saveTimeChatWithPartner(timeChat);
	}

	public int getAvgTimeChatWithPartner() {
		return sharedPre.getAvgTimeChatWithPartner();
	}

	public void getCurrentTopic() {
		services.getCurrentTopic(new Callback<PublicRoomTopicResponse>() {
			@Override
			public void onResponse(Call<PublicRoomTopicResponse> call, Response<PublicRoomTopicResponse> response) {
				// Unlike the other calls, the topic reply is filtered here: only a successful HTTP
				// reply passes its body on, and that body may still be null; any other reply or a
				// failure gives the presenter null, which leads it to a delayed retry.
				if (response != null && response.isSuccessful()) {
					mPresenter.receiveTopic(response.body());
				} else {
					mPresenter.receiveTopic(null);
				}
			}

			@Override
			public void onFailure(Call<PublicRoomTopicResponse> call, Throwable t) {
				mPresenter.receiveTopic(null);
			}
		});
	}
}
