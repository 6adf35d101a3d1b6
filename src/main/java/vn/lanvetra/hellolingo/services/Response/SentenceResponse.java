package vn.lanvetra.hellolingo.services.Response;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import vn.lanvetra.hellolingo.models.Sentence;

/**
 * Answer of the self-study server, which sends no error code.
 */
public class SentenceResponse {
    @SerializedName("data")
    private List<Sentence> data;

    public List<Sentence> getData() {
        return data;
    }
}
