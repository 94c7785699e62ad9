/*
 * Lets JavaScript open native screens. Each push method looks up the foreground activity and
 * starts the matching activity with an Intent, and some also report an analytics event name.
 * Avatar update is handed to MainActivity, so that call expects MainActivity to be in front.
 * pushAddMoreInfo picks the profile or completion screen from a stored flag. pushSendFeedbackEmail
 * opens an email chooser only when some installed app can handle it.
 */
package company.coquettish.onelive.android.reactnativekm;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;

import company.coquettish.onelive.android.MyApplication;
import company.coquettish.onelive.android.model.HomeUser;
import company.coquettish.onelive.android.util.LogUtil;
import company.coquettish.onelive.android.util.PreferencesUtils;
import company.coquettish.onelive.android.util.TalkingdataEvent;
import company.coquettish.onelive.android.view.activity.BillListActivity;
import company.coquettish.onelive.android.view.activity.BlackListActivity;
import company.coquettish.onelive.android.view.activity.CompletionActivity;
import company.coquettish.onelive.android.view.activity.FeedBackActivity;
import company.coquettish.onelive.android.view.activity.MainActivity;
import company.coquettish.onelive.android.view.activity.ProfileInfoNewActivity;
import company.coquettish.onelive.android.view.activity.RechargeActivity;
import company.coquettish.onelive.android.view.activity.WithdrawalsActivity;

import java.util.List;

public class KMRNNavigation extends ReactContextBaseJavaModule {

    private Context mContext;
    private Activity currentActivity;
    /**
     * Name JavaScript uses to reach this module through NativeModules.
     */
    private String KMRNNavigation = "KMRNNavigation";
    public KMRNNavigation(ReactApplicationContext reactContext) {
        super(reactContext);
        mContext = reactContext;
        currentActivity = getCurrentActivity();
    }

    @Override
    public String getName() {
        return KMRNNavigation;
    }

    @ReactMethod
    public void pushUpdateUserAvatar() {
        LogUtil.info("pushUpdateUserAvatar");
        // Fetched per call rather than read from the field, because the foreground activity
        // changes. The cast throws ClassCastException unless that activity is a MainActivity.
        Activity currentActivity = getCurrentActivity();
        MainActivity mainActivity = (MainActivity) currentActivity;
        mainActivity.doUpdateAcator();
        TalkingdataEvent.event("main_menu_upload_avatar");
    }

    @ReactMethod
    public void pushAddMoreInfo() {

        Activity currentActivity = getCurrentActivity();
        // The stored flag defaults to "1" when unset, so only an explicit "2" counts as a
        // completed profile and leads to ProfileInfoNewActivity.
        boolean isPerfect = PreferencesUtils.getString(MyApplication.getContext(), "isPerfect", "1").equals("2");
        if (isPerfect) {
            Intent completeIntent = new Intent(currentActivity, ProfileInfoNewActivity.class);
            HomeUser user = new HomeUser();
            // Precondition: userId must be stored as a decimal string, since the empty default
            // makes Integer.valueOf throw NumberFormatException. A stored "42" gives id 42 on the
            // HomeUser passed as the user extra.
            user.id = Integer.valueOf(PreferencesUtils.getString(currentActivity, "userId", ""));
            completeIntent.putExtra("user", user);
            currentActivity.startActivity(completeIntent);
        } else {
            Intent intent = new Intent(currentActivity, CompletionActivity.class);
            currentActivity.startActivity(intent);
        }
        TalkingdataEvent.event("main_menu_more_data");
    }

    @ReactMethod
    public void pushBillList() {
        Activity currentActivity = getCurrentActivity();

        Intent intent = new Intent(currentActivity, BillListActivity.class);
        // This entry point always sends billListType 0.
        intent.putExtra("billListType", 0);
        currentActivity.startActivity(intent);
    }

    @ReactMethod
    public void pushRecharge() {
        Activity currentActivity = getCurrentActivity();
        Intent intent = new Intent(currentActivity, RechargeActivity.class);
        currentActivity.startActivity(intent);
        TalkingdataEvent.event("recharge_button_main_menu");
    }

    @ReactMethod
    public void pushWithdrawals() {
        Activity currentActivity = getCurrentActivity();
        Intent intent = new Intent(currentActivity, WithdrawalsActivity.class);
        currentActivity.startActivity(intent);
    }

    @ReactMethod
    public void pushBlackList() {
        Activity currentActivity = getCurrentActivity();
        Intent intent = new Intent(currentActivity, BlackListActivity.class);
        currentActivity.startActivity(intent);
    }

    @ReactMethod
    public void pushFeedback() {
        Activity currentActivity = getCurrentActivity();
        Intent intent = new Intent(currentActivity, FeedBackActivity.class);
        currentActivity.startActivity(intent);
    }

    @ReactMethod
    public void pushSendFeedbackEmail(String email) {
        Activity currentActivity = getCurrentActivity();
        LogUtil.info("email:"+email+"---currentActivity:"+currentActivity.getLocalClassName());

        // ACTION_SEND carries the address in EXTRA_EMAIL as a one-element array, which is how the
        // recipient list is passed. Each setType call replaces the previous type, so the intent
        // ends up typed message/rfc822.
        final Intent intent = new Intent(android.content.Intent.ACTION_SEND);
        String[] recipients = new String[]{email};
        intent.putExtra(Intent.EXTRA_EMAIL, recipients);
        intent.setType("image/*");
        intent.setType("message/rfc822");

        final PackageManager packageManager = currentActivity.getPackageManager();
        // Flag 0 lists every matching activity. An empty list means no app can send the mail, and
        // startActivity would then throw ActivityNotFoundException.
        final List<ResolveInfo> list = packageManager.queryIntentActivities(intent, 0);
        boolean isIntentSafe = 0 < list.size();

        // only start when some app can handle the mail intent
        if (isIntentSafe) {
            // The chooser lets the user pick among the matching clients each time instead of
            // falling back to a default.
            currentActivity.startActivity(Intent.createChooser(intent, "Choose Email Client"));
        }
    }

    @ReactMethod
    public void executeCallback(ReadableMap reactData) {
        reactData.getString("XX");
        reactData.getArray("XX");
        reactData.getBoolean("XX");
        reactData.getDouble("XX");
        reactData.getMap("XX");

    }

    @ReactMethod
    public void login(String name, String password, Callback success, Callback failure) {

    }


}
