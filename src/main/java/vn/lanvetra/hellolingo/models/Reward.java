/*
 * Holds the result of a reward request, which Gson fills from code_result, message, coin_reward
 * and type_reward; the reward type has no setter, so only deserialization sets it.
 */
package vn.lanvetra.hellolingo.models;

import com.google.gson.annotations.SerializedName;

public class Reward {
    @SerializedName("code_result")
    private int codeResult;

    @SerializedName("message")
    private String message;

    @SerializedName("coin_reward")
    private int coin;

    @SerializedName("type_reward")
    private int typeReward;

    public int getCodeResult() {
        return codeResult;
    }

    public void setCodeResult(int codeResult) {
        this.codeResult = codeResult;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public int getCoin() {
        return coin;
    }

    public void setCoin(int coin) {
        this.coin = coin;
    }

    public int getTypeReward() {
        return typeReward;
    }
}
