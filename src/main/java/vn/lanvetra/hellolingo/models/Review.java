package vn.lanvetra.hellolingo.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A review of a user. Sent after a chat with user_id = the reviewed user; received with user_id =
 * the reviewer, and 0 there means the row is not clickable.
 */
public class Review implements Serializable {

    @SerializedName("user_id")
    private int userId;

    @SerializedName("rate")
    private int rate;

    @SerializedName("comment")
    private String comment;

    @SerializedName("user_name")
    private String userName;

    @SerializedName("avatar")
    private String avatar;

    /**
     * Epoch seconds.
     */
    @SerializedName("time")
    private int time;

    public Review() {
    }

    public Review(int friendID, int numstar, String comment) {
        this.userId = friendID;
        this.rate = numstar;
        this.comment = comment;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public int getRate() {
        return rate;
    }

    public String getComment() {
        return comment;
    }

    public String getUserName() {
        return userName;
    }

    public String getAvatar() {
        return avatar;
    }

    public int getTime() {
        return time;
    }
}
