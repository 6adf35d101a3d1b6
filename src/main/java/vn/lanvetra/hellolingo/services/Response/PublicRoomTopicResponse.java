package vn.lanvetra.hellolingo.services.Response;

import com.google.gson.annotations.SerializedName;

import vn.lanvetra.hellolingo.models.PublicRoomTopic;

/**
 * The current topic; null when there is none.
 */
public class PublicRoomTopicResponse extends OResponse {
    @SerializedName("data")
    private PublicRoomTopic topic;

    public PublicRoomTopic getTopic() {
        return topic;
    }
}
