package vn.lanvetra.hellolingo.services.Response;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import vn.lanvetra.hellolingo.models.Conversation;

/**
 * Answer of the self-study server, which sends no error code.
 */
public class ConversationResponse {
    @SerializedName("data")
    private List<Conversation> data;

    public List<Conversation> getData() {
        return data;
    }
}
