/*
 * Holds four integer prices for in-app actions, which Gson fills from the uppercase keys BUY_KEY,
 * ADD_FRIEND, GET_COIN and VIDEO_CALL; the getters and setters only read and replace the values.
 */
package vn.lanvetra.hellolingo.models;

import com.google.gson.annotations.SerializedName;

public class Prices {
    @SerializedName("BUY_KEY")
    private int buyKey;

    @SerializedName("ADD_FRIEND")
    private int addFriend;

    @SerializedName("GET_COIN")
    private int getCoin;

    @SerializedName("VIDEO_CALL")
    private int videoCall;

    /**
     * The arguments follow the field order: buy key, add friend, get coin, video call.
     */
    public Prices(int buyKey, int addFriend, int getCoin, int videoCall) {
        this.buyKey = buyKey;
        this.addFriend = addFriend;
        this.getCoin = getCoin;
        this.videoCall = videoCall;
    }

    public int getBuyKey() {
        return buyKey;
    }

    public void setBuyKey(int buyKey) {
        this.buyKey = buyKey;
    }

    public int getAddFriend() {
        return addFriend;
    }

    public void setAddFriend(int addFriend) {
        this.addFriend = addFriend;
    }

    public int getGetCoin() {
        return getCoin;
    }

    public void setGetCoin(int getCoin) {
        this.getCoin = getCoin;
    }

    public int getVideoCall() {
        return videoCall;
    }

    public void setVideoCall(int videoCall) {
        this.videoCall = videoCall;
    }
}
