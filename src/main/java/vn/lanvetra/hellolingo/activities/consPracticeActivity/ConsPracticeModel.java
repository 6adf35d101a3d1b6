/*
 * Data access for conversation practice. Sentence loading, conversation updates and coin-claim
 * timestamps go synchronously to local MessageSQLite storage. The coin reward request goes to the
 * server and returns asynchronously through the presenter callback.
 */
package vn.lanvetra.hellolingo.activities.consPracticeActivity;

import android.content.Context;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import vn.lanvetra.hellolingo.models.Conversation;
import vn.lanvetra.hellolingo.models.Sentence;
import vn.lanvetra.hellolingo.models.UserHelloLingo;
import vn.lanvetra.hellolingo.savedata.MessageSQLite;
import vn.lanvetra.hellolingo.services.Response.GetCoinResponse;
import vn.lanvetra.hellolingo.services.ServerServices;

public class ConsPracticeModel {
	private MessageSQLite mLocal;
	private ServerServices mServer;
	private ConsPracticeInterface.Presenter mPresenter;

	public ConsPracticeModel(Context context, UserHelloLingo user, ConsPracticeInterface.Presenter presenter) {
		mPresenter = presenter;
		mLocal = new MessageSQLite(context);
		mServer = new ServerServices(user);
	}

	public List<Sentence> loadSentenceFromLocal(int conversationId) {
		return mLocal.loadSentences(conversationId);
	}

	public void updateConversation(Conversation conversation) {
		mLocal.updateConversation(conversation);
	}

	public long getGetCoinTime(int conversationId) {
		return mLocal.getGetCoinTime(conversationId);
	}

	public int getCoinToday(long timestamp) {
		return mLocal.getCoinToday(timestamp);
	}

	public void updateGetCoinTime(int conversationId, long timestamp) {
		mLocal.updateGetCoinTime(conversationId, timestamp);
	}

	public void requestGetCoin(int conversationId) {
		// The presenter receives the raw reply on any HTTP status, or null when the call fails;
		// with a null presenter both outcomes are silently dropped.
		mServer.getCoinFromConversation(conversationId, new Callback<GetCoinResponse>() {
			@Override
			public void onResponse(Call<GetCoinResponse> call, Response<GetCoinResponse> response) {
				if (mPresenter != null) {
					mPresenter.onGetCoinFinish(response);
				}
			}

			@Override
			public void onFailure(Call<GetCoinResponse> call, Throwable t) {
				if (mPresenter != null) {
					mPresenter.onGetCoinFinish(null);
				}
			}
		});
	}
}
