/*
 * Maps each verified purchase by its sku; queryPurchases fills it through the package-private
 * addPurchase, and a second purchase of the same sku replaces the first.
 */
package vn.lanvetra.hellolingo.util;

import java.util.HashMap;
import java.util.Map;

/**
 * The verified purchases the user owns, by sku.
 */
public class Inventory {
    private Map<String, Purchase> mPurchaseMap = new HashMap<>();

    public boolean hasPurchase(String sku) {
        return mPurchaseMap.containsKey(sku);
    }

    public Purchase getPurchase(String sku) {
        return mPurchaseMap.get(sku);
    }

    void addPurchase(Purchase purchase) {
        mPurchaseMap.put(purchase.getSku(), purchase);
    }
}
