/*
 * The helper must first reach mSetupDone through startSetup. Only then do launchPurchaseFlow,
 * queryInventoryAsync and consumeAsync pass checkSetupDone. Each of these marks itself with
 * flagStartAsync, and each path clears the mark with flagEndAsync, which is what limits the helper
 * to one operation at a time. A purchase spans two calls: launchPurchaseFlow stores mRequestCode
 * and mPurchaseListener, and handleActivityResult reads and clears them. Query and consume run on
 * new threads and post their IabResult through mMainHandler. After dispose, those posted results
 * are dropped.
 */
package company.coquettish.onelive.android.googlepay.util;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.util.Base64;
import android.util.Log;

import com.android.vending.billing.IInAppBillingService;

import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * Google Play in-app billing (API version 3) for managed products: binds to the billing service,
 * queries the owned purchases, launches the purchase flow and consumes purchases. A purchase
 * counts only if its signature verifies with the app's public key (SHA1withRSA, as Play signs).
 * One asynchronous operation runs at a time; listeners are called on the main thread.
 */
public class IabHelper {
    /**
     * Billing service codes are 0 and up.
     */
    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    public static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;
    /**
     * Helper codes are negative, from -1001 to -1006, so they cannot clash with service codes;
     * getResponseDesc covers both ranges.
     */
    public static final int IABHELPER_REMOTE_EXCEPTION = -1001;
    public static final int IABHELPER_BAD_RESPONSE = -1002;
    public static final int IABHELPER_VERIFICATION_FAILED = -1003;
    public static final int IABHELPER_SEND_INTENT_FAILED = -1004;
    public static final int IABHELPER_USER_CANCELLED = -1005;
    public static final int IABHELPER_UNKNOWN_PURCHASE_RESPONSE = -1006;

    /**
     * This type is sent in every billing call and stored on each Purchase, so only managed
     * products are queried, bought or consumed.
     */
    private static final String ITEM_TYPE_INAPP = "inapp";
    private static final String TAG = "IabHelper";

    /**
     * Set true only when isBillingSupported answers 0; dispose clears it.
     */
    public boolean mSetupDone = false;
    /**
     * Guards the one-operation rule: flagStartAsync sets it and flagEndAsync clears it.
     */
    public boolean mAsyncInProgress = false;
    /**
     * Holds the name of the running operation, shown in the error and the log.
     */
    private String mAsyncOperation = "";
    private boolean mDebugLog = false;
    /**
     * Once set by dispose it is never reset, so late connections and posted results are ignored.
     */
    private boolean mDisposed = false;

    private Context mContext;
    private String mSignatureBase64;
    /**
     * Null until the connection arrives, and null again after a disconnect or dispose.
     */
    private IInAppBillingService mService;
    private ServiceConnection mServiceConn;
    /**
     * Bound to the main looper, so work finished on worker threads reaches listeners on the main
     * thread.
     */
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    /**
     * Holds the purchase in flight; it is set only after a buy intent is obtained.
     */
    private int mRequestCode;
    private OnIabPurchaseFinishedListener mPurchaseListener;

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inv);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase info);
    }

    public interface OnConsumeFinishedListener {
        /**
         * The purchase comes first here, unlike the other listeners.
         */
        void onConsumeFinished(Purchase purchase, IabResult result);
    }

    /**
     * @param base64PublicKey the app's RSA public key from the Play console, base64 encoded.
     */
    public IabHelper(Context ctx, String base64PublicKey) {
        // Keeps the application context rather than the one passed in, so the binding is not tied
        // to an activity.
        mContext = ctx.getApplicationContext();
        mSignatureBase64 = base64PublicKey;
    }

    public void enableDebugLogging(boolean enable) {
        mDebugLog = enable;
    }

    public void startSetup(final OnIabSetupFinishedListener listener) {
        // After a successful setup, a second call throws.
        if (mSetupDone) throw new IllegalStateException("IAB helper is already set up.");
        Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
        List<ResolveInfo> services = mContext.getPackageManager().queryIntentServices(serviceIntent, 0);
        // If no installed service answers the billing intent, the listener is called at once,
        // before this method returns, with code 3, and nothing is bound.
        if (services == null || services.isEmpty()) {
            listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE,
                    "Billing service unavailable on device."));
            return;
        }
        mServiceConn = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                // A connection that arrives after dispose is ignored, and the setup listener is
                // never called.
                if (mDisposed) return;
                mService = IInAppBillingService.Stub.asInterface(service);
                IabResult result;
                try {
                    // Asks for API version 3; a null binder counts as billing unavailable. Any
                    // non-zero answer is passed to the listener, and mSetupDone stays false.
                    int response = mService == null ? BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE
                            : mService.isBillingSupported(3, mContext.getPackageName(), ITEM_TYPE_INAPP);
                    mSetupDone = response == BILLING_RESPONSE_RESULT_OK;
                    result = new IabResult(response, mSetupDone ? "Setup successful." : "Error checking for billing v3 support.");
                } catch (RemoteException e) {
                    result = new IabResult(IABHELPER_REMOTE_EXCEPTION, "RemoteException while setting up in-app billing.");
                }
                logDebug("Setup finished: " + result);
                listener.onIabSetupFinished(result);
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                // Only drops the binder; if the system reconnects, onServiceConnected runs again
                // and calls the setup listener again.
                mService = null;
            }
        };
        // Binds explicitly to the first match's package and class, since Android 5 and later
        // reject implicit bindService intents.
        serviceIntent.setClassName(services.get(0).serviceInfo.packageName, services.get(0).serviceInfo.name);
        // The result arrives later through mServiceConn, not from this call.
        mContext.bindService(serviceIntent, mServiceConn, Context.BIND_AUTO_CREATE);
    }

    public void dispose() {
        mSetupDone = false;
        // Unbinds only if startSetup got as far as creating the connection.
        if (mServiceConn != null && mContext != null) {
            mContext.unbindService(mServiceConn);
        }
        // Fields are nulled after this, so any later billing call on this helper fails.
        mDisposed = true;
        mContext = null;
        mServiceConn = null;
        mService = null;
        mPurchaseListener = null;
    }

    /**
     * Asks the billing service for a buy intent and starts it; the result comes back through the
     * activity's onActivityResult, which must hand it to handleActivityResult.
     */
    public void launchPurchaseFlow(Activity act, String sku, int requestCode,
                                   OnIabPurchaseFinishedListener listener, String extraData) {
        // The setup check comes first, so a failed check leaves the async flag untouched.
        checkSetupDone("launchPurchaseFlow");
        // The flag stays set while the purchase screen is shown, until handleActivityResult or an
        // error path below clears it.
        flagStartAsync("launchPurchaseFlow");
        try {
            // extraData is the developer payload that comes back in the purchase JSON as
            // developerPayload.
            Bundle buyIntentBundle = mService.getBuyIntent(3, mContext.getPackageName(), sku, ITEM_TYPE_INAPP, extraData);
            int response = buyIntentBundle.getInt("RESPONSE_CODE");
            // A non-zero code, such as 7 for an item already owned, ends the operation and reports
            // a null purchase.
            if (response != BILLING_RESPONSE_RESULT_OK) {
                flagEndAsync();
                listener.onIabPurchaseFinished(new IabResult(response, "Unable to buy item"), null);
                return;
            }
            PendingIntent pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");
            // Both values are stored before the intent starts, so handleActivityResult can match
            // the result.
            mRequestCode = requestCode;
            mPurchaseListener = listener;
            // Passes an empty fill-in intent and zero flags.
            act.startIntentSenderForResult(pendingIntent.getIntentSender(), requestCode, new Intent(), 0, 0, 0);
        } catch (IntentSender.SendIntentException e) {
            // Each failure clears the flag before calling the listener, so the listener may start
            // another operation.
            flagEndAsync();
            listener.onIabPurchaseFinished(new IabResult(IABHELPER_SEND_INTENT_FAILED, "Failed to send intent."), null);
        } catch (RemoteException e) {
            flagEndAsync();
            listener.onIabPurchaseFinished(new IabResult(IABHELPER_REMOTE_EXCEPTION, "Remote exception while starting purchase flow"), null);
        }
    }

    /**
     * Handles the purchase flow's activity result. Returns false if the request code is not the
     * one of the flow in progress.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        // Returns false without changing state on a foreign request code. It also returns false
        // for a second result of the same flow, since the listener has already been cleared.
        if (requestCode != mRequestCode || mPurchaseListener == null) return false;
        OnIabPurchaseFinishedListener listener = mPurchaseListener;
        mPurchaseListener = null;
        // The listener is taken and the flag ended before any callback, so every branch below
        // leaves the helper ready for the next operation.
        flagEndAsync();
        if (data == null) {
            listener.onIabPurchaseFinished(new IabResult(IABHELPER_BAD_RESPONSE, "Null data in IAB result"), null);
            return true;
        }
        // A missing RESPONSE_CODE counts as 0.
        int responseCode = data.getIntExtra("RESPONSE_CODE", BILLING_RESPONSE_RESULT_OK);
        String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
        String dataSignature = data.getStringExtra("INAPP_DATA_SIGNATURE");
        // Example: RESULT_OK with RESPONSE_CODE 7 falls to the second branch and reports 7.
        // RESULT_CANCELED reports -1005 whatever the response code is.
        if (resultCode == Activity.RESULT_OK && responseCode == BILLING_RESPONSE_RESULT_OK) {
            if (purchaseData == null || dataSignature == null) {
                listener.onIabPurchaseFinished(new IabResult(IABHELPER_UNKNOWN_PURCHASE_RESPONSE, "IAB returned null purchaseData or dataSignature"), null);
                return true;
            }
            Purchase purchase;
            try {
                // The purchase is parsed before verification, so a failed signature still hands
                // the listener the Purchase along with code -1003.
                purchase = new Purchase(ITEM_TYPE_INAPP, purchaseData, dataSignature);
            } catch (JSONException e) {
                listener.onIabPurchaseFinished(new IabResult(IABHELPER_BAD_RESPONSE, "Failed to parse purchase data."), null);
                return true;
            }
            if (!verifyPurchase(mSignatureBase64, purchaseData, dataSignature)) {
                listener.onIabPurchaseFinished(new IabResult(IABHELPER_VERIFICATION_FAILED, "Signature verification failed for sku " + purchase.getSku()), purchase);
                return true;
            }
            listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Success"), purchase);
        } else if (resultCode == Activity.RESULT_OK) {
            listener.onIabPurchaseFinished(new IabResult(responseCode, "Problem purchasing item."), null);
        } else if (resultCode == Activity.RESULT_CANCELED) {
            listener.onIabPurchaseFinished(new IabResult(IABHELPER_USER_CANCELLED, "User canceled."), null);
        } else {
            listener.onIabPurchaseFinished(new IabResult(IABHELPER_UNKNOWN_PURCHASE_RESPONSE, "Unknown purchase response."), null);
        }
        return true;
    }

    /**
     * Queries the owned in-app purchases on a worker thread; purchases whose signature does not
     * verify are left out of the inventory.
     */
    public void queryInventoryAsync(final QueryInventoryFinishedListener listener) {
        checkSetupDone("queryInventory");
        flagStartAsync("refresh inventory");
        // queryPurchases makes blocking binder calls, so it runs off the caller's thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // On an error after some pages, the listener still receives the purchases those
                // earlier pages added.
                final Inventory inv = new Inventory();
                IabResult result;
                try {
                    int response = queryPurchases(inv);
                    result = new IabResult(response, response == BILLING_RESPONSE_RESULT_OK ? "Inventory refresh successful." : "Error refreshing inventory (querying owned items).");
                } catch (RemoteException e) {
                    result = new IabResult(IABHELPER_REMOTE_EXCEPTION, "Remote exception while refreshing inventory.");
                } catch (JSONException e) {
                    result = new IabResult(IABHELPER_BAD_RESPONSE, "Error parsing JSON response while refreshing inventory.");
                }
                // The flag is cleared on the worker, so another operation may start before the
                // listener runs.
                flagEndAsync();
                final IabResult finalResult = result;
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!mDisposed) listener.onQueryInventoryFinished(finalResult, inv);
                    }
                });
            }
        }).start();
    }

    public void consumeAsync(final Purchase purchase, final OnConsumeFinishedListener listener) {
        checkSetupDone("consume");
        flagStartAsync("consume");
        new Thread(new Runnable() {
            @Override
            public void run() {
                IabResult result;
                try {
                    String token = purchase.getToken();
                    // A missing or empty token reports -1002 without calling the service; Purchase
                    // stores an empty string when the token is absent.
                    if (token == null || token.equals("")) {
                        result = new IabResult(IABHELPER_BAD_RESPONSE, "PurchaseInfo is missing token for sku: " + purchase.getSku());
                    } else {
                        // Consuming a managed item lets it be bought again.
                        int response = mService.consumePurchase(3, mContext.getPackageName(), token);
                        result = new IabResult(response, (response == BILLING_RESPONSE_RESULT_OK ? "Successful consume of sku " : "Error consuming sku ") + purchase.getSku());
                    }
                } catch (RemoteException e) {
                    result = new IabResult(IABHELPER_REMOTE_EXCEPTION, "Remote exception while consuming. PurchaseInfo: " + purchase);
                }
                flagEndAsync();
                final IabResult finalResult = result;
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!mDisposed) listener.onConsumeFinished(purchase, finalResult);
                    }
                });
            }
        }).start();
    }

    /**
     * Text for a billing response code or a helper error code.
     */
    public static String getResponseDesc(int code) {
        // Both tables are rebuilt on each call by splitting the text on slashes.
        String[] billingDesc = ("0:OK/1:User Canceled/2:Service Unavailable/3:Billing Unavailable/4:Item unavailable/"
                + "5:Developer Error/6:Error/7:Item Already Owned/8:Item not owned").split("/");
        String[] helperDesc = ("-1001:Remote exception during initialization/-1002:Bad response received/"
                + "-1003:Purchase signature verification failed/-1004:Send intent failed/-1005:User cancelled/"
                + "-1006:Unknown purchase response").split("/");
        // Service codes index directly; for example, 5 gives "5:Developer Error".
        if (code >= 0 && code < billingDesc.length) return billingDesc[code];
        // Example: -1003 gives index -1001 - (-1003) = 2, which is "-1003:Purchase signature
        // verification failed".
        if (code <= -1001 && code >= -1006) return helperDesc[-1001 - code];
        // Anything else, such as 9 or -1000, gives "9:Unknown" or "-1000:Unknown".
        return code + ":Unknown";
    }

    /**
     * Public, unlike flagStartAsync. It clears the flag whatever set it, and does nothing harmful
     * if no operation is running.
     */
    public void flagEndAsync() {
        logDebug("Ending async operation: " + mAsyncOperation);
        mAsyncOperation = "";
        mAsyncInProgress = false;
    }

    private void flagStartAsync(String operation) {
        // Throws without changing state; the message names both operations.
        if (mAsyncInProgress) throw new IllegalStateException("Can't start async operation (" + operation
                + ") because another async operation(" + mAsyncOperation + ") is in progress.");
        mAsyncOperation = operation;
        mAsyncInProgress = true;
        logDebug("Starting async operation: " + operation);
    }

    private void checkSetupDone(String operation) {
        if (!mSetupDone) throw new IllegalStateException("IAB helper is not set up. Can't perform operation: " + operation);
    }

    /**
     * Pages through the owned purchases. The first call passes a null token, and each later call
     * passes the previous page's INAPP_CONTINUATION_TOKEN. The loop ends when that token is absent
     * or empty.
     */
    private int queryPurchases(Inventory inv) throws RemoteException, JSONException {
        String continueToken = null;
        do {
            Bundle ownedItems = mService.getPurchases(3, mContext.getPackageName(), ITEM_TYPE_INAPP, continueToken);
            int response = ownedItems.getInt("RESPONSE_CODE");
            // Stops at the first non-zero code and returns it; purchases added from earlier pages
            // remain in inv.
            if (response != BILLING_RESPONSE_RESULT_OK) return response;
            ArrayList<String> purchaseDataList = ownedItems.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
            ArrayList<String> signatureList = ownedItems.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
            // Missing lists report -1002 instead of throwing.
            if (purchaseDataList == null || signatureList == null) return IABHELPER_BAD_RESPONSE;
            for (int i = 0; i < purchaseDataList.size(); i++) {
                // The lists match by index: signature i signs data i. An unverified item is
                // skipped, and the query still reports success.
                if (verifyPurchase(mSignatureBase64, purchaseDataList.get(i), signatureList.get(i))) {
                    // Malformed JSON makes the Purchase constructor throw JSONException, which
                    // ends the whole query.
                    inv.addPurchase(new Purchase(ITEM_TYPE_INAPP, purchaseDataList.get(i), signatureList.get(i)));
                } else {
                    logDebug("Purchase signature verification FAILED, not adding: " + purchaseDataList.get(i));
                }
            }
            continueToken = ownedItems.getString("INAPP_CONTINUATION_TOKEN");
        } while (continueToken != null && !continueToken.isEmpty());
        return BILLING_RESPONSE_RESULT_OK;
    }

    /**
     * True only if signature is the base64 SHA1withRSA signature of signedData under the public key.
     */
    private static boolean verifyPurchase(String base64PublicKey, String signedData, String signature) {
        try {
            // The key is decoded from X.509 SubjectPublicKeyInfo bytes on every call.
            PublicKey key = KeyFactory.getInstance("RSA")
                    .generatePublic(new X509EncodedKeySpec(Base64.decode(base64PublicKey, Base64.DEFAULT)));
            Signature sig = Signature.getInstance("SHA1withRSA");
            sig.initVerify(key);
            // getBytes uses the platform default charset, which is UTF-8 on Android.
            sig.update(signedData.getBytes());
            return sig.verify(Base64.decode(signature, Base64.DEFAULT));
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            return false;
        }
    }

    private void logDebug(String msg) {
        // Logs only after enableDebugLogging(true).
        if (mDebugLog) Log.d(TAG, msg);
    }
}
