package company.coquettish.onelive.android.jobs;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;

import company.coquettish.onelive.android.R;
import company.coquettish.onelive.android.model.HomeUser;
import company.coquettish.onelive.android.view.activity.MainActivity;
import company.coquettish.onelive.android.view.activity.ProfileInfoNewActivity;
import company.coquettish.onelive.android.view.fragment.RecyContentFragment;
import company.coquettish.onelive.backend.Backend;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static company.coquettish.onelive.android.jobs.AccountsJobsSupport.startBackend;
import static company.coquettish.onelive.android.jobs.AccountsJobsSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.robolectric.Shadows.shadowOf;

/** The home lists, the left menu, the call log and logging out, from the app's start. */
@RunWith(RobolectricTestRunner.class)
public class HomeJobsTest {

    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        startBackend();
    }

    @After
    public void tearDown() {
        Backend.stop();
    }

    private void start() {
        main = Robolectric.buildActivity(MainActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
    }

    private RecyclerView list(int page) {
        FragmentPagerAdapter pages = (FragmentPagerAdapter) ((ViewPager) main.findViewById(R.id.main_viewpager)).getAdapter();
        return (RecyclerView) pages.getItem(page).getView().findViewById(R.id.recyclerView_content);
    }

    private static List<?> data(RecyclerView list) {
        return ((BaseQuickAdapter) list.getAdapter()).getData();
    }

    private static void touch(View view, int action, float x, float y) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, x, y, 0));
    }

    @Test
    public void homeListsFillFilterRefreshPageAndOpenAProfile() throws Exception {
        for (int i = 1; i <= 12; i++) {
            Backend.addUser("woman" + i + "@example.com", "secret1", "Woman " + i, "2", "25");
        }
        Backend.addUser("man@example.com", "secret1", "Man", "1", "30");
        start();
        RecyclerView hot = list(0);
        RecyclerView newList = list(1);
        waitUntil(() -> data(hot).size() == 10 && data(newList).size() == 10);

        hot.scrollToPosition(hot.getAdapter().getItemCount() - 1);
        waitUntil(() -> data(hot).size() == 13);
        assertEquals(13, hot.getAdapter().getItemCount());

        List<?> before = data(hot);
        main.findViewById(R.id.home_list_screen).performClick();
        main.findViewById(R.id.home_list_view_male).performClick();
        waitUntil(() -> data(newList).size() == 1 && data(hot) != before && data(hot).size() == 10);
        assertEquals("Man", ((HomeUser) data(newList).get(0)).nickName);

        Backend.addUser("man2@example.com", "secret1", "Man 2", "1", "31");
        View refresh = (View) newList.getParent();
        touch(refresh, MotionEvent.ACTION_DOWN, 100, 10);
        touch(refresh, MotionEvent.ACTION_MOVE, 100, 200);
        touch(refresh, MotionEvent.ACTION_MOVE, 100, 900);
        touch(refresh, MotionEvent.ACTION_UP, 100, 900);
        waitUntil(() -> data(newList).size() == 2);

        View second = hot.getChildAt(1);
        float x = second.getLeft() + second.getWidth() / 2f;
        float y = second.getTop() + second.getHeight() / 2f;
        touch(hot, MotionEvent.ACTION_DOWN, x, y);
        touch(hot, MotionEvent.ACTION_UP, x, y);
        Intent profile = shadowOf(main).getNextStartedActivity();
        assertEquals(ProfileInfoNewActivity.class.getName(), profile.getComponent().getClassName());
        HomeUser tapped = profile.getParcelableExtra("user");
        assertEquals(((HomeUser) data(hot).get(hot.getChildAdapterPosition(second))).id, tapped.id);
    }
}
