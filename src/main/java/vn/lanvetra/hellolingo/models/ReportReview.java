package vn.lanvetra.hellolingo.models;

import com.google.gson.annotations.SerializedName;

/**
 * Body of report_review: the author of the reported review and the reason.
 */
public class ReportReview {

    @SerializedName("user_id")
    private int userId;

    @SerializedName("message")
    private String message;

    public ReportReview() {
    }

    public ReportReview(int userId, String message) {
        this.userId = userId;
        this.message = message;
    }
}
