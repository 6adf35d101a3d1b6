/*
 * Holds app settings that Gson fills from the JSON keys named in each SerializedName. Because the
 * class keeps Java's default no-argument constructor, the field initializers act as defaults that
 * stay in place when a key is absent from the payload.
 */
package vn.lanvetra.hellolingo.models;

import com.google.gson.annotations.SerializedName;

public class Config {

    @SerializedName("CONFIG")
    private int config;

    @SerializedName("LINK_UPDATE")
    private String linkUpdate;

    @SerializedName("MEASSAGE_CONFIG")
    private String messageConfig;

    /**
     * Used with defaults of 10 and 3600, which apply unless the server sends MAX_KEY or
     * TIME_UPDATE_KEY.
     */
    @SerializedName("MAX_KEY")
    private int maxKey = 10;

    @SerializedName("TIME_UPDATE_KEY")
    private int timeUpdateKey = 3600;

    @SerializedName("PRICES")
    private Prices prices = new Prices(2, 2, 1, 10);

    @SerializedName("VOICE_CALL")
    private int voiceCall = 1;

    /**
     * Discount and promotion have no initializer, so their getters return null when the key is
     * missing.
     */
    @SerializedName("DISCOUNT")
    private Discount discount;

    @SerializedName("PROMOTION")
    private Promotion promotion;

    /**
     * Starts at -1 unless MAX_COIN_CONS arrives, and setMaxCoinPerDay can also replace it.
     */
    @SerializedName("MAX_COIN_CONS")
    private int maxCoinPerDay = -1;

    public int getConfig() {
        return config;
    }

    public String getLinkUpdate() {
        return linkUpdate;
    }

    public String getMessageConfig() {
        return messageConfig;
    }

    public int getTimeUpdateKey() {
        return timeUpdateKey;
    }

    public int getMaxKey() {
        return maxKey;
    }

    public Prices getPrices() {
        return prices;
    }

    public int getVoiceCall() {
        return voiceCall;
    }

    public Discount getDiscount() {
        return discount;
    }

    /**
     * Only the exact value 1 enables voice calls, so 0, 2 or any other number reads as disabled.
     */
    public boolean isEnableVoiceCall() {
        return voiceCall == 1;
    }

    public Promotion getPromotion() {
        return promotion;
    }

    public int getMaxCoinPerDay() {
        return maxCoinPerDay;
    }

    public void setMaxCoinPerDay(int maxCoinPerDay) {
        this.maxCoinPerDay = maxCoinPerDay;
    }
}
