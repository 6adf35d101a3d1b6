/*
 * Carries a discount block mapped by Gson from lowercase JSON keys: a whole-number percentage, a
 * message, and strings for the monthly and yearly in-app offers. Each field can be read and
 * replaced through plain getters and setters.
 */
package vn.lanvetra.hellolingo.models;

import com.google.gson.annotations.SerializedName;

public class Discount {

    /**
     * An absent key leaves this at 0 and leaves the string fields null.
     */
    @SerializedName("discount")
    private int percentDiscount;

    @SerializedName("inapp_monthly")
    private String inappMonthly;

    @SerializedName("inapp_yearly")
    private String inappYearly;

    @SerializedName("message")
    private String message;

    public int getPercentDiscount() {
        return percentDiscount;
    }

    public void setPercentDiscount(int percentDiscount) {
        this.percentDiscount = percentDiscount;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getInappMonthly() {
        return inappMonthly;
    }

    public void setInappMonthly(String inappMonthly) {
        this.inappMonthly = inappMonthly;
    }

    public String getInappYearly() {
        return inappYearly;
    }

    public void setInappYearly(String inappYearly) {
        this.inappYearly = inappYearly;
    }
}
