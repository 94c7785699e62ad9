/*
 * Runs two app users in one Robolectric process to check calls and chat-center pushes. The first
 * test logs one user in as a seller with her socket service running, then logs the caller in,
 * launches MainActivity and drives a call from the hot list through the profile page into two
 * RoomActivity instances. Gifts, the blur switch and hanging up are checked on both rooms; the
 * call log comes last. The second test checks that pushes reach the left menu and that freezing
 * the account logs the app out. setUp and tearDown bracket each test with start() and stopAll().
 */
package company.coquettish.onelive.android.jobs;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;

import company.coquettish.onelive.android.R;
import company.coquettish.onelive.android.model.CallLogInfo;
import company.coquettish.onelive.android.service.ZcallSocketService;
import company.coquettish.onelive.android.util.PreferencesUtils;
import company.coquettish.onelive.android.view.activity.LoginActivity;
import company.coquettish.onelive.android.view.activity.MainActivity;
import company.coquettish.onelive.android.view.activity.ProfileInfoNewActivity;
import company.coquettish.onelive.android.view.activity.RoomActivity;
import company.coquettish.onelive.android.view.widget.refushlayout.RefreshLayout;
import company.coquettish.onelive.backend.Backend;


import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static company.coquettish.onelive.backend.JobsSupport.banner;
import static company.coquettish.onelive.backend.JobsSupport.follow;
import static company.coquettish.onelive.backend.JobsSupport.logIn;
import static company.coquettish.onelive.backend.JobsSupport.nextStarted;
import static company.coquettish.onelive.backend.JobsSupport.runSocketService;
import static company.coquettish.onelive.backend.JobsSupport.start;
import static company.coquettish.onelive.backend.JobsSupport.stopAll;
import static company.coquettish.onelive.backend.JobsSupport.tap;
import static company.coquettish.onelive.backend.JobsSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A call between two users of the app, and the chat center's pushes, from the app's start. */
@RunWith(RobolectricTestRunner.class)
public class CallsJobsTest {

    /**
     * The shared Application, used for permissions, preferences and explicit service intents that
     * are not tied to one activity.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        start();
    }

    @After
    public void tearDown() {
        stopAll();
    }

    @Test
    public void aCallFromAProfileRingsTheOtherSideAndHangingUpEndsBothRoomsAndShowsInTheHistory() throws Exception {
        int ann = Backend.addUser("ann@example.com", "secret1", "Ann", "1", "30");
        int bea = Backend.addUser("bea@example.com", "secret2", "Bea", "2", "25");
        // 600 credits is enough for both gifts; the balance is checked later as 600 - 10 - 50 =
        // 540.
        Backend.credit(ann, 600);
        // Camera and audio permissions are granted up front, so the room screens are not held up
        // by a permission request.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        // Bea's phone: logged in as a seller, her socket service up; then Ann's phone in the same process
        logIn("bea@example.com", "secret2");
        PreferencesUtils.putString(app, "userType", "1");
        runSocketService(new Intent(app, ZcallSocketService.class));
        logIn("ann@example.com", "secret1");
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
        // Runs the socket service that MainActivity asked to start, so the caller's side also has
        // a live connection.
        runSocketService(shadowOf(main).getNextStartedService());

        ViewPager pages = (ViewPager) main.findViewById(R.id.main_viewpager);
        // The hot list is page 0 of the main pager; with only one other user seeded it is expected
        // to show a single card.
        RecyclerView hotList = (RecyclerView) ((FragmentPagerAdapter) pages.getAdapter()).getItem(0).getView().findViewById(R.id.recyclerView_content);
        waitUntil(() -> hotList.getChildCount() == 1);
        tap(hotList, hotList.getChildAt(0));
        ProfileInfoNewActivity profile = follow(main, ProfileInfoNewActivity.class);
        profile.findViewById(R.id.profile_status_bg).performClick();
        // The call is confirmed through the dialog opened by the profile status area; ShadowDialog
        // gives the most recent dialog.
        ShadowDialog.getLatestDialog().findViewById(R.id.custom_dialog_positive).performClick();

        // the caller's room and, through the chat center, the called side's room, in either order
        Intent first = nextStarted(profile);
        // The caller's own room and the room the chat center opens for the called side arrive in
        // no fixed order, so both are read first and told apart by isCalling.
        Intent second = nextStarted(profile);
        // isCalling is 1 on the caller's intent and 0 on the called side's; -1 is only the default
        // for a missing extra.
        Intent calling = first.getIntExtra("isCalling", -1) == 1 ? first : second;
        Intent ringing = calling == first ? second : first;
        assertEquals(1, calling.getIntExtra("isCalling", -1));
        assertEquals(String.valueOf(bea), calling.getStringExtra("touserid"));
        assertEquals("Bea", calling.getStringExtra("tonickname"));
        // The caller's intent carries the called user's id and nickname and a unit price of 60.
        assertEquals(60f, calling.getFloatExtra("unitPrice", 0), 0);
        PreferencesUtils.putString(app, "userType", "0");
        RoomActivity caller = Robolectric.buildActivity(RoomActivity.class, calling).setup().get();
        RoomActivity called = Robolectric.buildActivity(RoomActivity.class, ringing).setup().get();
        assertEquals(0, ringing.getIntExtra("isCalling", -1));
        // Both rooms must share one orderid, and each side names the other as touserid and
        // tonickname.
        assertEquals(calling.getStringExtra("orderid"), ringing.getStringExtra("orderid"));
        assertEquals(String.valueOf(ann), ringing.getStringExtra("touserid"));
        assertEquals("Ann", ringing.getStringExtra("tonickname"));

        // Ann sends both gifts of the order; Bea's room counts each, Ann pays their prices
        RecyclerView gifts = (RecyclerView) caller.findViewById(R.id.room_enjoy_list);
        RecyclerView counts = (RecyclerView) called.findViewById(R.id.room_enjoy_list);
        // Both rooms must list the same two gifts before any tap, so positions 0 and 1 mean the
        // same gift on both sides.
        waitUntil(() -> gifts.getChildCount() == 2 && counts.getChildCount() == 2);
        tap(gifts, gifts.getChildAt(0));
        waitUntil(() -> "x1".equals(count(counts, 0)));
        tap(gifts, gifts.getChildAt(1));
        waitUntil(() -> "x1".equals(count(counts, 1)));
        // Sending the second gift must not reset the first gift's count, which stays x1.
        assertEquals("x1", count(counts, 0));
        // The two gifts cost 10 and 50, so 600 - 10 - 50 = 540 is left once both have been sent.
        assertEquals(600 - 10 - 50, Backend.money(ann));
        assertTrue(gifts.getChildAt(1).isSelected());
        // Ann's blur switch covers her picture in Bea's room, and uncovers it
        View blurCover = called.findViewById(R.id.room_blur_cover);
        caller.findViewById(R.id.room_blur_switch).performClick();
        waitUntil(() -> blurCover.getVisibility() == View.VISIBLE);
        caller.findViewById(R.id.room_blur_switch).performClick();
        waitUntil(() -> blurCover.getVisibility() == View.GONE);

        // Hanging up from the caller's room must finish the called side's room too.
        caller.findViewById(R.id.room_hang_up).performClick();
        waitUntil(called::isFinishing);

        ((RefreshLayout) main.findViewById(R.id.refreshLayout)).autoRefresh();
        RecyclerView callLog = (RecyclerView) main.findViewById(R.id.recyclerView_calllog);
        waitUntil(() -> ((BaseQuickAdapter) callLog.getAdapter()).getData().size() == 1);
        CallLogInfo line = (CallLogInfo) ((BaseQuickAdapter) callLog.getAdapter()).getData().get(0);
        assertEquals(String.valueOf(bea), line.getTargetId());
        assertEquals(0, line.getCallFlag());
    }

    /**
     * Reads the xN count label of the gift row at the given position in a room's gift list; the
     * row must be laid out as a child.
     */
    private static String count(RecyclerView counts, int position) {
        return ((TextView) counts.getChildAt(position).findViewById(R.id.tv_counts)).getText().toString();
    }

    @Test
    public void chatCenterPushesReachTheLeftMenuAndAFreezeLogsOut() throws Exception {
        int ann = Backend.addUser("ann@example.com", "secret1", "Ann", "1", "30");
        logIn("ann@example.com", "secret1");
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
        runSocketService(shadowOf(main).getNextStartedService());
        // Once the socket is up, the left menu shows do-not-disturb as off and no notification
        // dot.
        waitUntil(() -> main.findViewById(R.id.notroubleoff).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, main.findViewById(R.id.notiy_point).getVisibility());

        // A chat-center push turns the notification dot on but must leave do-not-disturb off.
        Backend.pushMessage(ann, "1", "1", "");
        waitUntil(() -> main.findViewById(R.id.notiy_point).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, main.findViewById(R.id.notroubleon).getVisibility());

        // Freezing the account pushes a logout: the 1016 banner shows, the session is cleared and
        // LoginActivity starts.
        Backend.freeze(ann, "2030-01-01 00:00:00");
        waitUntil(() -> main.getString(R.string.result_code_1016).equals(banner(main)));
        assertEquals("", PreferencesUtils.getString(main, "session", ""));
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
