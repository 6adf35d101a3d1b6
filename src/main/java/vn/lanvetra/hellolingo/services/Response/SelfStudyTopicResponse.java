package vn.lanvetra.hellolingo.services.Response;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import vn.lanvetra.hellolingo.models.SelfStudyTopic;

/**
 * Answer of the self-study server, which sends no error code.
 */
public class SelfStudyTopicResponse {
    @SerializedName("data")
    private List<SelfStudyTopic> data;

    public List<SelfStudyTopic> getData() {
        return data;
    }
}
