/*
 * Describes a purchasable in-app item with a title resource id, sku, display price text, usage
 * time and promotion percentage. getOriginalPrice rebuilds the pre-promotion price inside that
 * same text.
 */
package vn.lanvetra.hellolingo.models;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class InApp {

    int titleResource;
    private String sku;
    private String price;
    private int timeUsing;
    private int promotion;

    public InApp(int titleResource, String sku, int timeUsing, String price, int promotion) {
        this.titleResource = titleResource;
        this.sku = sku;
        this.price = price;
        this.timeUsing = timeUsing;
        this.promotion = promotion;
    }

    public int getTitleResource() {
        return titleResource;
    }

    public void setTitleResource(int titleResource) {
        this.titleResource = titleResource;
    }

    public String getSku() {
        return sku;
    }

    public void setSku(String sku) {
        this.sku = sku;
    }

    public int getTimeUsing() {
        return timeUsing;
    }

    public void setTimeUsing(int timeUsing) {
        this.timeUsing = timeUsing;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public int getPromotion() {
        return promotion;
    }

    public String getOriginalPrice() {
        String sOriginalPrice = price;
        Pattern p = Pattern.compile("[0-9]+");
        Matcher m = p.matcher(price);
        // A price with no digits is returned as it is.
        if (m.find()) {
            int iPrice = Integer.parseInt(m.group());
            // The first run of digits is scaled up by the promotion using integer division. For
            // example, "49000 VND" with promotion 30 gives 4900000 / 70 = 70000, so the result is
            // "70000 VND".
            int mOriginalPrice = (iPrice * 100) / (100 - promotion);
            sOriginalPrice = sOriginalPrice.replace(m.group(), String.valueOf(mOriginalPrice));
        }
        return sOriginalPrice;
    }
}
