// Stand-in for the Google Play billing service that IInAppBillingService binds to. It takes no
// payment: a buy request is answered "billing unavailable", and nothing is owned unless a test
// itself adds a purchase through addPurchase.
package com.android.vending.billing;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class InAppBillingService extends Service {
    private static final ArrayList<String> purchaseData = new ArrayList<>();
    private static final ArrayList<String> signatures = new ArrayList<>();

    /**
     * For tests only: makes the service report this purchase as owned until it is consumed.
     */
    public static synchronized void addPurchase(String data, String signature) {
        purchaseData.add(data);
        signatures.add(signature);
    }

    private final IInAppBillingService.Stub binder = new IInAppBillingService.Stub() {
        @Override
        public int isBillingSupported(int apiVersion, String packageName, String type) {
            return apiVersion == 3 && "inapp".equals(type) ? 0 : 3;
        }

        @Override
        public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type,
                                   String developerPayload) {
            Bundle bundle = new Bundle();
            bundle.putInt("RESPONSE_CODE", 3);
            return bundle;
        }

        @Override
        public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
            Bundle bundle = new Bundle();
            ArrayList<String> skus = new ArrayList<>();
            synchronized (InAppBillingService.class) {
                for (String data : purchaseData) {
                    skus.add(field(data, "productId"));
                }
                bundle.putStringArrayList("INAPP_PURCHASE_DATA_LIST", new ArrayList<>(purchaseData));
                bundle.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", new ArrayList<>(signatures));
            }
            bundle.putInt("RESPONSE_CODE", 0);
            bundle.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", skus);
            return bundle;
        }

        @Override
        public int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
            synchronized (InAppBillingService.class) {
                for (int i = 0; i < purchaseData.size(); i++) {
                    if (field(purchaseData.get(i), "purchaseToken").equals(purchaseToken)) {
                        purchaseData.remove(i);
                        signatures.remove(i);
                        return 0;
                    }
                }
            }
            return 8;
        }
    };

    private static String field(String json, String name) {
        try {
            return new JSONObject(json).optString(name);
        } catch (JSONException e) {
            return "";
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }
}
