/*
 * Parses the JSON once in the constructor and keeps the raw text for toString. Fields are read
 * with optString, so missing keys become empty strings; only malformed JSON throws.
 */
package company.coquettish.onelive.android.googlepay.util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One in-app purchase as the billing service reports it: its JSON data and that data's signature.
 */
public class Purchase {
    String mItemType;
    String mSku;
    String mDeveloperPayload;
    String mToken;
    String mOriginalJson;

    public Purchase(String itemType, String jsonPurchaseInfo, String signature) throws JSONException {
        mItemType = itemType;
        mOriginalJson = jsonPurchaseInfo;
        // Throws JSONException on malformed text; IabHelper catches it and reports -1002.
        JSONObject o = new JSONObject(mOriginalJson);
        // An absent key yields an empty string, which consumeAsync treats as a missing token.
        mSku = o.optString("productId");
        mDeveloperPayload = o.optString("developerPayload");
        mToken = o.optString("purchaseToken");
    }

    public String getSku() { return mSku; }
    public String getDeveloperPayload() { return mDeveloperPayload; }
    public String getToken() { return mToken; }

    @Override
    public String toString() { return "PurchaseInfo(type:" + mItemType + "):" + mOriginalJson; }
}
