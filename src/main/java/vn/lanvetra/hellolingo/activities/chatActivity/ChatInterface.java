/*
 * Declares the two callback contracts of the chat screen: the model reports raw network responses
 * to the presenter, and the presenter reduces them to plain success flags, a user profile or topic
 * strings for the view.
 */
package vn.lanvetra.hellolingo.activities.chatActivity;

import retrofit2.Response;

import vn.lanvetra.hellolingo.models.UserHelloLingo;
import vn.lanvetra.hellolingo.services.Response.HellolingoResponse;
import vn.lanvetra.hellolingo.services.Response.OResponse;
import vn.lanvetra.hellolingo.services.Response.PublicRoomTopicResponse;

class ChatInterface {

	interface RequiredPresenterOps {
		void buyKeyFinish(Response<HellolingoResponse> response);

		void reviewConversationFinish(Response<OResponse> response);

		void getFriendProfileFinish(Response<HellolingoResponse> response);

		void receiveTopic(PublicRoomTopicResponse response);
	}

	interface RequiredViewOps {

		void buyKeyFinish(boolean isSuccess);

		void reviewConversationFinish(boolean isSuccess);

		void getFriendProfileFinish(UserHelloLingo userHelloLingo);

		void updateTopic(String topic, String remainingTime);

		void waitingBuyKey();

		void updateTopicTime(String time);
	}
}
