/*
 * Gson response wrapper that maps the JSON "data" object onto a FriendInfo, with the remaining
 * response fields inherited from OResponse.
 */
package vn.lanvetra.hellolingo.services.Response;

import com.google.gson.annotations.SerializedName;

import vn.lanvetra.hellolingo.models.FriendInfo;

public class FriendStatusResponse extends OResponse {
    @SerializedName("data")
    FriendInfo friendInfo;

    public FriendInfo getFriendInfo() {
        return friendInfo;
    }

    public void setFriendInfos(FriendInfo friendInfo) {
        this.friendInfo = friendInfo;
    }
}
