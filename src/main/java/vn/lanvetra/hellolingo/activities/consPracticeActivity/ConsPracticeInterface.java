/*
 * Contracts of the conversation practice screen: the model reports the coin reward reply to the
 * Presenter, with null for a failed call, and the presenter drives the activity through View.
 */
package vn.lanvetra.hellolingo.activities.consPracticeActivity;

import retrofit2.Response;

import vn.lanvetra.hellolingo.services.Response.GetCoinResponse;

public interface ConsPracticeInterface {
	interface Presenter{
		void onGetCoinFinish(Response<GetCoinResponse> response);
	}

	interface View {
		void quit();

		void showMessage(int messageId);

		void updateSentences();

		void startRecord();

		void stopRecord();

		void showFinishDialog(float reachStar, boolean isWaitingGetCoin);

		void onGetCoinSuccess(int count);

		void onGetCoinError();
	}
}
