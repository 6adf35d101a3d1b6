/*
 * Holds the list of reviews that the server's answer carries under the JSON key "data".
 */
package vn.lanvetra.hellolingo.services.Response;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import vn.lanvetra.hellolingo.models.Review;

public class ReviewResponse extends OResponse {
    @SerializedName("data")
    private List<Review> data;

    public List<Review> getData() {
        return data;
    }
}
