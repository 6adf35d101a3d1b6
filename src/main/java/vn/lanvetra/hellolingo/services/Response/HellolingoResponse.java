/*
 * Gson reads data as an object holding user_info and reward, and each is null when its key is
 * missing.
 */
package vn.lanvetra.hellolingo.services.Response;

import com.google.gson.annotations.SerializedName;

import vn.lanvetra.hellolingo.models.Reward;
import vn.lanvetra.hellolingo.models.UserHelloLingo;

/**
 * Answer carrying the user's full info, and a reward after login.
 */
public class HellolingoResponse extends OResponse {
    @SerializedName("data")
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        @SerializedName("user_info")
        private UserHelloLingo userInfo;

        /**
         * Null in any answer whose data has no reward key, so readers of this field must handle
         * null.
         */
        @SerializedName("reward")
        private Reward reward;

        public UserHelloLingo getUserInfo() {
            return userInfo;
        }

        public Reward getReward() {
            return reward;
        }
    }
}
