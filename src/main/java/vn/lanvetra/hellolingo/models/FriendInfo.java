/*
 * Adds friendship data to a User: the friend id and request direction mapped from JSON, and online
 * state, last message, unread count and list position kept on the object. Status checks read the
 * inherited status against TypeStatusFriend values, and settingUserID changes which user id the
 * record carries.
 */
package vn.lanvetra.hellolingo.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import vn.lanvetra.hellolingo.type.TypeStatusFriend;

public class FriendInfo extends User implements Serializable {
    public static final int MY_REQUEST = 1;
    public static final int OTHER_REQUEST = 0;

    @SerializedName("friend_id")
    private int friendId;

    /**
     * When the object is built through a constructor, this starts at OTHER_REQUEST, and
     * isMyRequest is true only once it holds MY_REQUEST.
     */
    @SerializedName("my_request")
    private int isMyRequest = OTHER_REQUEST;

    /**
     * These fields have no SerializedName, and the isOnline pair overrides User's accessors to use
     * this field instead.
     */
    private boolean isOnline;
    private long timeModify = 0;
    private String lastMessage;
    private int countMessageUnRead = 0;
    private int advertisingPosition = -1;

    public FriendInfo(int userID){
        this.setUserId(userID);
    }

    public FriendInfo(long userID, String userName, int status, int typeColor) {
        this.setUserId((int)userID);
        this.setUserName(userName);
        this.setTypeColor(typeColor);
        // The long id is cast to int, and friendId starts at -1 here and in the User-copy
        // constructor, while the int constructor leaves it at 0.
        this.friendId = -1;
        this.setStatus(status);
    }

    public FriendInfo(User user) {
        super(user);
        this.friendId = -1;
    }

    public boolean isHistory() {
        // True for NORMAL, REJECT or BLOCK status.
        return (this.getStatus() == TypeStatusFriend.NORMAL || this.getStatus() == TypeStatusFriend.REJECT ||
                this.getStatus() == TypeStatusFriend.BLOCK);
    }

    public boolean isFriendSuccess(){
        // Any status except WAITING counts, REJECT and BLOCK included.
        return this.getStatus() != TypeStatusFriend.WAITING;
    }

    public int getFriendId() {
        return friendId;
    }

    public void setFriendId(int friendId) {
        this.friendId = friendId;
    }

    @Override
    public boolean isOnline() {
        return isOnline;
    }

    @Override
    public void setOnline(boolean online) {
        isOnline = online;
    }


    public void settingUserID(int myUserId){
        // Swaps in friendId only when the stored id is the caller's own. For example, myUserId 7
        // with userId 7 and friendId 12 gives userId 12, and any other userId is left as it is.
        if (myUserId == this.getUserId())
            this.setUserId(this.friendId);
    }

    // one model equal other model when it share the same id.
    @Override
    public boolean equals(Object other) {
        // Only the user id is compared, so two records with different status or messages but the
        // same id are equal.
        return ((FriendInfo) other).getUserId() == this.getUserId();
    }

    public int getMyRequest() {
        return isMyRequest;
    }

    public void setMyRequest(int myRequest) {
        isMyRequest = myRequest;
    }

    public boolean isMyRequest() {
        return isMyRequest == MY_REQUEST;
    }

    public long getTimeModify() {
        return timeModify;
    }

    public void setTimeModify(long timeModify) {
        this.timeModify = timeModify;
    }

    public String getLastMessage() {
        return lastMessage;
    }

    public void setLastMessage(String lastMessage) {
        this.lastMessage = lastMessage;
    }

    public int getCountMessageUnRead() {
        return countMessageUnRead;
    }

    public void setCountMessageUnRead(int countMessageUnRead) {
        this.countMessageUnRead = countMessageUnRead;
    }

    public int getAdvertisingPosition() {
        return advertisingPosition;
    }

    public void setAdvertisingPosition(int advertisingPosition) {
        this.advertisingPosition = advertisingPosition;
    }
}
