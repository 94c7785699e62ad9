package company.coquettish.onelive.android.jobs;

import android.content.Intent;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.WritableMap;

import company.coquettish.onelive.android.httprequest.HttpHead;
import company.coquettish.onelive.android.reactnativekm.KMRNConst;
import company.coquettish.onelive.android.reactnativekm.KMRNHUD;
import company.coquettish.onelive.android.reactnativekm.KMRNNavigation;
import company.coquettish.onelive.android.reactnativekm.KMRNService;
import company.coquettish.onelive.android.reactnativekm.KMReactNativePackageManager;
import company.coquettish.onelive.android.util.GsonUtil;
import company.coquettish.onelive.android.util.PreferencesUtils;
import company.coquettish.onelive.android.view.activity.BillListActivity;
import company.coquettish.onelive.android.view.activity.BlackListActivity;
import company.coquettish.onelive.android.view.activity.FeedBackActivity;
import company.coquettish.onelive.android.view.activity.MainActivity;
import company.coquettish.onelive.android.view.activity.ProfileInfoNewActivity;
import company.coquettish.onelive.android.view.activity.RechargeActivity;
import company.coquettish.onelive.android.view.activity.WithdrawalsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import static company.coquettish.onelive.backend.JobsSupport.banner;
import static company.coquettish.onelive.backend.JobsSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The React Native modules, called as the JS of the app's pages would call them. */
@RunWith(RobolectricTestRunner.class)
public class ReactNativeJobsTest {

    private static Intent assertOpened(MainActivity main, Class<?> screen) {
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    @Test
    public void modulesOpenScreensShowBannersCarryTheApiHeadAndEmitEvents() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
        PreferencesUtils.putString(main, "userId", "7");
        PreferencesUtils.putString(main, "isPerfect", "2");
        ReactContext js = KMReactNativePackageManager.getInstance().getReactInstanceManager().getCurrentReactContext();

        KMRNNavigation navigation = js.getNativeModule(KMRNNavigation.class);
        navigation.pushRecharge();
        assertOpened(main, RechargeActivity.class);
        navigation.pushWithdrawals();
        assertOpened(main, WithdrawalsActivity.class);
        navigation.pushBillList();
        assertEquals(0, assertOpened(main, BillListActivity.class).getIntExtra("billListType", -1));
        navigation.pushBlackList();
        assertOpened(main, BlackListActivity.class);
        navigation.pushFeedback();
        assertOpened(main, FeedBackActivity.class);
        navigation.pushAddMoreInfo();
        assertOpened(main, ProfileInfoNewActivity.class);

        js.getNativeModule(KMRNHUD.class).warning("Mind the price");
        waitUntil(() -> "Mind the price".equals(banner(main)));
        js.getNativeModule(KMRNHUD.class).error("Could not load");
        waitUntil(() -> "Could not load".equals(banner(main)));

        // the module reads the stored session through the React context it was made with
        PreferencesUtils.putString(js, "userId", "7");
        PreferencesUtils.putString(js, "session", "s7");
        String apiHead = (String) js.getNativeModule(KMRNConst.class).getConstants().get("apiHead");
        assertEquals(GsonUtil.objectToJson(new HttpHead(js)), apiHead);
        assertTrue(apiHead.contains("\"userId\":\"7\",\"session\":\"s7\""));

        WritableMap params = Arguments.createMap();
        params.putInt("count", 3);
        KMRNService.sendEvent("noticeCount", params);
        boolean emitted = false;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("ReactNativeJS")) {
            emitted |= item.msg.contains("emit") && item.msg.contains("noticeCount") && item.msg.contains("3");
        }
        assertTrue(emitted);
    }
}
