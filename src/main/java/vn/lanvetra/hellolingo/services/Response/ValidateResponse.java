/*
 * Gson response for a purchase validation call, extending OResponse for the shared response
 * fields. The payload is read into a nested Validate object that exposes package, product, token,
 * time and isvip values only through getters.
 */
package vn.lanvetra.hellolingo.services.Response;

import com.google.gson.annotations.SerializedName;

public class ValidateResponse extends OResponse{
    @SerializedName("")
    Validate data;

    public Validate getData() {
        return data;
    }

    public void setData(Validate data) {
        this.data = data;
    }

    /**
     * Validate is a non-static inner class with getters only, so its fields can be set only by
     * Gson's reflection during parsing, not by other code.
     */
    public class Validate {

        @SerializedName("package_name")
        private String packageName;

        @SerializedName("product_id")
        private String productId;

        @SerializedName("purchase_token")
        private String purchaseToken;

        /**
         * timeStart and timeExpire are kept as the raw ints from the JSON; nothing here converts
         * them to dates or compares them.
         */
        @SerializedName("time_start")
        private int timeStart;

        @SerializedName("time_expire")
        private int timeExpire;

        /**
         * isvip is an int flag exactly as sent, and no boolean conversion is done here.
         */
        @SerializedName("isvip")
        private int isvip;

        /**
         * @return The packageName
         */
        public String getPackageName() {
            return packageName;
        }

        /**
         * @return The productId
         */
        public String getProductId() {
            return productId;
        }
        /**
         * @return The purchaseToken
         */
        public String getPurchaseToken() {
            return purchaseToken;
        }

        /**
         * @return The timeStart
         */
        public int getTimeStart() {
            return timeStart;
        }

        /**
         * @return The timeExpire
         */
        public int getTimeExpire() {
            return timeExpire;
        }

        /**
         * @return The isvip
         */
        public int getIsvip() {
            return isvip;
        }

    }

}
