package company.coquettish.onelive.android.googlepay.util;

import java.util.HashMap;
import java.util.Map;

/**
 * The purchases the user owns, by SKU, as the last inventory query found them.
 */
public class Inventory {
    /**
     * One entry per SKU. A second purchase of the same SKU replaces the first.
     */
    Map<String, Purchase> mPurchaseMap = new HashMap<>();

    /** Returns the purchase of the given SKU, or null if it is not owned. */
    public Purchase getPurchase(String sku) {
        return mPurchaseMap.get(sku);
    }

    /**
     * Only the helper fills the inventory, and only with verified purchases.
     */
    void addPurchase(Purchase p) {
        mPurchaseMap.put(p.getSku(), p);
    }
}
