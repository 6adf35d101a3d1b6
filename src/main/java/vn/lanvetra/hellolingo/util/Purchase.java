/*
 * Keeps a purchase's raw JSON and signature and reads its sku and token from the JSON at
 * construction; only code in this package can create one.
 */
package vn.lanvetra.hellolingo.util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A purchase as Google Play reports it: the signed JSON and its signature.
 */
public class Purchase {
    private String mOriginalJson;
    private String mSignature;
    private String mSku;
    private String mToken;

    Purchase(String jsonPurchaseInfo, String signature) throws JSONException {
        mOriginalJson = jsonPurchaseInfo;
        mSignature = signature;
        JSONObject json = new JSONObject(jsonPurchaseInfo);
        mSku = json.optString("productId");
        // Takes "token", else "purchaseToken"; with neither present the token is the empty string
        // optString gives.
        mToken = json.optString("token", json.optString("purchaseToken"));
    }

    public String getSku() {
        return mSku;
    }

    public String getToken() {
        return mToken;
    }

    String getOriginalJson() {
        return mOriginalJson;
    }

    String getSignature() {
        return mSignature;
    }
}
