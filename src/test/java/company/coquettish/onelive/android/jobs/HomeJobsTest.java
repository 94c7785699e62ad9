/*
 * Checks the home screen: the two pager lists and how they fill, filter, refresh and page, the
 * left menu's do-not-disturb switch and notice dot, the call log's merging of rows, and logging
 * out. Tests seed users through Backend, build MainActivity themselves with launch() or an
 * ActivityController, and read list contents through each BaseQuickAdapter's data. Some steps also
 * call the API directly through api() or read log lines, so backend state can be checked alongside
 * the UI. setUp and tearDown bracket each test with start() and stopAll().
 */
package company.coquettish.onelive.android.jobs;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;

import company.coquettish.onelive.android.R;
import company.coquettish.onelive.android.httprequest.ServiceGenerator;
import company.coquettish.onelive.android.interfaces.ApiInterface;
import company.coquettish.onelive.android.model.CallLogInfo;
import company.coquettish.onelive.android.model.HomeUser;
import company.coquettish.onelive.android.reactnativekm.KMRNService;
import company.coquettish.onelive.android.reactnativekm.KMReactNativePackageManager;
import company.coquettish.onelive.android.service.ZcallSocketService;
import company.coquettish.onelive.android.util.PreferencesUtils;
import company.coquettish.onelive.android.util.download.MD5Util;
import company.coquettish.onelive.android.view.activity.LoginActivity;
import company.coquettish.onelive.android.view.activity.MainActivity;
import company.coquettish.onelive.android.view.activity.NoticeActivity;
import company.coquettish.onelive.android.view.activity.ProfileInfoNewActivity;
import company.coquettish.onelive.backend.Backend;

import java.time.Duration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import static company.coquettish.onelive.backend.JobsSupport.banner;
import static company.coquettish.onelive.backend.JobsSupport.logIn;
import static company.coquettish.onelive.backend.JobsSupport.runSocketService;
import static company.coquettish.onelive.backend.JobsSupport.start;
import static company.coquettish.onelive.backend.JobsSupport.startSocket;
import static company.coquettish.onelive.backend.JobsSupport.stopAll;
import static company.coquettish.onelive.backend.JobsSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The home lists, the left menu, the call log and logging out, from the app's start. */
@RunWith(RobolectricTestRunner.class)
public class HomeJobsTest {

    /**
     * Set by launch() or from a controller in each test; list() reads through it, so it must be
     * set first.
     */
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        start();
    }

    @After
    public void tearDown() {
        stopAll();
    }

    private void launch() {
        main = Robolectric.buildActivity(MainActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
    }

    /**
     * Page 0 is the hot list and page 1 the new list; each page fragment's view must already
     * exist.
     */
    private RecyclerView list(int page) {
        FragmentPagerAdapter pages = (FragmentPagerAdapter) ((ViewPager) main.findViewById(R.id.main_viewpager)).getAdapter();
        return (RecyclerView) pages.getItem(page).getView().findViewById(R.id.recyclerView_content);
    }

    /**
     * Returns the adapter's backing list; one test compares it by identity to see that a reload
     * replaced the data.
     */
    private static List<?> data(RecyclerView list) {
        return ((BaseQuickAdapter) list.getAdapter()).getData();
    }

    /**
     * Sends one raw touch event to the view with down time 0, the current uptime and no meta
     * state. A drag or tap is built from several calls in order: DOWN, any MOVEs, UP.
     */
    private static void touch(View view, int action, float x, float y) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, x, y, 0));
    }

    @Test
    public void homeListsFillFilterRefreshPageAndOpenAProfile() throws Exception {
        // Seeds 12 women and 1 man, 13 users in total, so the first page of 10 leaves 3 for the
        // next page.
        for (int i = 1; i <= 12; i++) {
            Backend.addUser("woman" + i + "@example.com", "secret1", "Woman " + i, "2", "25");
        }
        Backend.addUser("man@example.com", "secret1", "Man", "1", "30");
        launch();
        RecyclerView hot = list(0);
        RecyclerView newList = list(1);
        waitUntil(() -> data(hot).size() == 10 && data(newList).size() == 10);

        // Scrolling to the last row triggers loading the next page, which brings the hot list to
        // all 13.
        hot.scrollToPosition(hot.getAdapter().getItemCount() - 1);
        waitUntil(() -> data(hot).size() == 13);
        assertEquals(13, hot.getAdapter().getItemCount());

        List<?> before = data(hot);
        main.findViewById(R.id.home_list_screen).performClick();
        main.findViewById(R.id.home_list_view_male).performClick();
        // Filtering to men reloads both lists: the new list holds only the one man, and the hot
        // list is a new list object of 10. The identity check rules out the old list being merely
        // trimmed.
        waitUntil(() -> data(newList).size() == 1 && data(hot) != before && data(hot).size() == 10);
        assertEquals("Man", ((HomeUser) data(newList).get(0)).nickName);

        Backend.addUser("man2@example.com", "secret1", "Man 2", "1", "31");
        // The pull-to-refresh layout is the new list's parent. Dragging it down from y=10 to y=900
        // and releasing refreshes the list, which must now show the second man.
        View refresh = (View) newList.getParent();
        touch(refresh, MotionEvent.ACTION_DOWN, 100, 10);
        touch(refresh, MotionEvent.ACTION_MOVE, 100, 200);
        touch(refresh, MotionEvent.ACTION_MOVE, 100, 900);
        touch(refresh, MotionEvent.ACTION_UP, 100, 900);
        waitUntil(() -> data(newList).size() == 2);

        View second = hot.getChildAt(1);
        // The tap goes to the centre of the second row: left + width / 2 and top + height / 2.
        float x = second.getLeft() + second.getWidth() / 2f;
        float y = second.getTop() + second.getHeight() / 2f;
        touch(hot, MotionEvent.ACTION_DOWN, x, y);
        touch(hot, MotionEvent.ACTION_UP, x, y);
        Intent profile = shadowOf(main).getNextStartedActivity();
        assertEquals(ProfileInfoNewActivity.class.getName(), profile.getComponent().getClassName());
        HomeUser tapped = profile.getParcelableExtra("user");
        // The profile intent's "user" must be the adapter item at the tapped row's position, not
        // just any item.
        assertEquals(((HomeUser) data(hot).get(hot.getChildAdapterPosition(second))).id, tapped.id);
    }

    @Test
    public void loginReloadsBothListsAndTheLeftMenuSwitchesDoNotDisturbAndOpensNotices() throws Exception {
        Backend.addUser("anna@example.com", "secret1", "Anna", "2", "24");
        Backend.addUser("ben@example.com", "secret1", "Ben", "1", "27");
        launch();
        // Logged out, the hot list shows both users and the new list one of them.
        waitUntil(() -> data(list(0)).size() == 2 && data(list(1)).size() == 1);
        logIn("anna@example.com", "secret1");
        // without her own card, and the new list of men for a woman
        waitUntil(() -> data(list(0)).size() == 1 && data(list(1)).size() == 1 && "Ben".equals(((HomeUser) data(list(1)).get(0)).nickName));
        assertEquals("Ben", ((HomeUser) data(list(0)).get(0)).nickName);
        startSocket(main);
        View disturbOn = main.findViewById(R.id.notroubleon);
        // a new user is available: the login answer's broadcast reaches the left menu through the main looper
        waitUntil(() -> main.findViewById(R.id.notroubleoff).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, disturbOn.getVisibility());
        // Clears the log so logged() only sees ping messages sent after the switch is tapped.
        ShadowLog.clear();
        main.findViewById(R.id.online_on_off).performClick();
        waitUntil(() -> disturbOn.getVisibility() == View.VISIBLE);
        // After the tap the switch reports status "1" over the socket; then a fresh login through
        // the API is expected to report isNotrouble "0".
        waitUntil(() -> logged("pingMessage ---args[0]:{\"status\":\"1\"}"));
        Map<String, String> login = new HashMap<>();
        login.put("email", "anna@example.com");
        login.put("password", "secret1");
        assertEquals("0", api().login("http://user.app-backend.example:8080/user/userLogin/userLogin.do", login)
                .execute().body().getDataCollection().getIsNotrouble());

        // A notify-count broadcast shows the dot; opening notices starts NoticeActivity and hides
        // it again.
        main.sendBroadcast(new Intent("action_notify_num"));
        View dot = main.findViewById(R.id.notiy_point);
        waitUntil(() -> dot.getVisibility() == View.VISIBLE);
        main.findViewById(R.id.btn_notiy).performClick();
        assertEquals(NoticeActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertEquals(View.GONE, dot.getVisibility());
    }

    @Test
    public void leavingTheHomeRightAfterSwitchingDoNotDisturb() throws Exception {
        Backend.addUser("anna@example.com", "secret1", "Anna", "2", "24");
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        main = home.get();
        logIn("anna@example.com", "secret1");
        startSocket(main);
        waitUntil(() -> main.findViewById(R.id.notroubleoff).getVisibility() == View.VISIBLE);
        main.findViewById(R.id.online_on_off).performClick();
        waitUntil(() -> main.findViewById(R.id.notroubleon).getVisibility() == View.VISIBLE);
        // the status tip's fade-out, due four seconds after the switch, must not outlive the screen
        home.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
    }

    @Test
    public void aFilterOnTheRecreatedHomeReloadsTheListsItShows() throws Exception {
        Backend.addUser("anna@example.com", "secret1", "Anna", "2", "24");
        Backend.addUser("ben@example.com", "secret1", "Ben", "1", "27");
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        main = home.get();
        waitUntil(() -> data(list(1)).size() == 1);
        // After recreate, the page-1 fragment is found by the tag FragmentPagerAdapter gives it,
        // "android:switcher:<pager id>:1", so the checks watch the list the recreated screen
        // shows.
        main = home.recreate().get();
        RecyclerView newList = (RecyclerView) main.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.main_viewpager + ":1").getView().findViewById(R.id.recyclerView_content);
        waitUntil(() -> data(newList).size() == 1);
        main.findViewById(R.id.home_list_screen).performClick();
        main.findViewById(R.id.home_list_view_male).performClick();
        // The filter on the recreated screen must reach that restored list, which ends up starting
        // with the man.
        waitUntil(() -> "Ben".equals(((HomeUser) data(newList).get(0)).nickName));
    }

    @Test
    public void callLogMergesAdjacentCallsWithTheSamePersonAndDirection() throws Exception {
        int anna = Backend.addUser("anna@example.com", "secret1", "Anna", "1", "24");
        int ben = Backend.addUser("ben@example.com", "secret1", "Ben", "2", "27");
        int cleo = Backend.addUser("cleo@example.com", "secret1", "Cleo", "2", "22");
        Backend.credit(anna, 1000);
        launch();
        logIn("anna@example.com", "secret1");
        ZcallSocketService socket = startSocket(main);
        RecyclerView calls = (RecyclerView) main.findViewById(R.id.recyclerView_calllog);
        // With no calls yet the log shows its empty view with the calllog_null text.
        waitUntil(() -> calls.findViewById(R.id.no_data) != null);
        assertEquals(main.getString(R.string.calllog_null), ((TextView) calls.findViewById(R.id.no_data)).getText().toString());

        // Three calls in order: two to one seller, then one to another. Adjacent calls to the same
        // person in the same direction are expected to merge into one row.
        for (int seller : new int[] {ben, ben, cleo}) {
            Map<String, Object> order = new HashMap<>();
            order.put("sellerId", seller);
            order.put("buyerId", anna);
            order.put("sellerSex", "2");
            // The order key is the MD5 of seller id, buyer id and "2order" joined as text; seller
            // 2 and buyer 1 would hash "212order".
            order.put("key", MD5Util.md5("" + seller + anna + "2order"));
            int orderId = api().createOrder("http://order.service.example:8081/order/createOrder1u0.do", order)
                    .execute().body().getDataCollection().getRedisOrderId();
            socket.sendCallMsg(String.valueOf(seller), String.valueOf(orderId), "0", "", "");
        }
        Map<String, Object> history = new HashMap<>();
        history.put("userId", anna);
        // Waits until the backend has all three calls in its history before telling the app to
        // update, so the reload sees them all.
        waitUntil(() -> api().getCallLog("http://bill.service.example:8081/bill/getCallHistory.do", history)
                .execute().body().dataCollection.size() == 3);
        main.sendBroadcast(new Intent("android.intent.action.update_call_log"));
        // Newest first: the last call's seller with a count of 1, then the repeated seller's two
        // calls merged into a count of 2.
        waitUntil(() -> data(calls).size() == 2);
        CallLogInfo last = (CallLogInfo) data(calls).get(0);
        CallLogInfo earlier = (CallLogInfo) data(calls).get(1);
        assertEquals(String.valueOf(cleo), last.getTargetId());
        assertEquals(1, last.getItemCount());
        assertEquals(String.valueOf(ben), earlier.getTargetId());
        assertEquals(2, earlier.getItemCount());
    }

    @Test
    public void loggedOutByTheChatCenterAndThroughKMRNService() throws Exception {
        Backend.addUser("anna@example.com", "secret1", "Anna", "2", "24");
        launch();
        logIn("anna@example.com", "secret1");
        startSocket(main);
        // the same account logging in on a second socket expires the first
        runSocketService(new Intent(main, ZcallSocketService.class));
        waitUntil(() -> main.getString(R.string.main_logout_expired).equals(banner(main)));
        // The expired login clears the session and starts LoginActivity.
        assertEquals("", PreferencesUtils.getString(main, "session", ""));
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        logIn("anna@example.com", "secret1");
        // Reaches the React Native module from the current React context and logs out through it.
        // This must clear the session, stop ZcallSocketService and open LoginActivity.
        KMRNService menu = KMReactNativePackageManager.getInstance().getReactInstanceManager()
                .getCurrentReactContext().getNativeModule(KMRNService.class);
        menu.userLogout();
        assertEquals("", PreferencesUtils.getString(main, "session", ""));
        assertEquals(ZcallSocketService.class.getName(), shadowOf(main).getNextStoppedService().getComponent().getClassName());
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Builds a client for the same API interface the app uses, so a test can query the backend
     * directly.
     */
    private static ApiInterface api() {
        return ServiceGenerator.createService(ApiInterface.class);
    }

    /**
     * True only for an exact message logged under the "OneLive" tag; any other tag is ignored.
     */
    private static boolean logged(String message) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("OneLive")) {
            if (item.msg.equals(message)) {
                return true;
            }
        }
        return false;
    }
}
