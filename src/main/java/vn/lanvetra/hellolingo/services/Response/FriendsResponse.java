/*
 * Answer whose data is a JSON array of friends, which Gson parses into a list; it is null when
 * data is absent.
 */
package vn.lanvetra.hellolingo.services.Response;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import vn.lanvetra.hellolingo.models.FriendInfo;

public class FriendsResponse extends OResponse {
    @SerializedName("data")
    private List<FriendInfo> data;

    public List<FriendInfo> getData() {
        return data;
    }
}
