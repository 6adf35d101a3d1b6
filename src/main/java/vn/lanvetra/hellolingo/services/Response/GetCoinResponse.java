/*
 * Gson reads the answer's data object into Data. coinAdd comes from coin_add and is 0 when that
 * key is missing, while getData is null when data itself is absent.
 */
package vn.lanvetra.hellolingo.services.Response;

import com.google.gson.annotations.SerializedName;

/**
 * Coins given for a finished conversation.
 */
public class GetCoinResponse extends OResponse {
    @SerializedName("data")
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        @SerializedName("coin_add")
        private int coinAdd;

        public int getCoinAdd() {
            return coinAdd;
        }
    }
}
