/*
 * Starts Backend before each test and stops it after, adds two users, then launches MainActivity
 * with a launcher intent and checks that the application is MyApplication and the activity reached
 * RESUMED. It then checks the main ViewPager's two list pages and the two side-menu fragments, and
 * waits for the hot list to fill from Backend. Native graphics mode lets the decor view draw real
 * pixels into a bitmap, which is saved as a PNG file.
 */
package company.coquettish.onelive.android.view.activity;

import android.arch.lifecycle.Lifecycle;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;

import company.coquettish.onelive.android.MyApplication;
import company.coquettish.onelive.android.R;
import company.coquettish.onelive.android.model.HomeUser;
import company.coquettish.onelive.android.view.fragment.MenuLeftFragment;
import company.coquettish.onelive.android.view.fragment.MenuRightFragment;
import company.coquettish.onelive.android.view.fragment.RecyContentFragment;
import company.coquettish.onelive.backend.Backend;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The start: the backend stand-in up, the app launched as a launcher would (MyApplication, then
 * MainActivity created, started and resumed), and its window written to target/main-window.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainActivityStartTest {

    @Before
    public void setUp() {
        // Started here and stopped in tearDown, so each test gets its own running Backend.
        Backend.start();
    }

    @After
    public void tearDown() {
        Backend.stop();
    }

    @Test
    public void startShowsPagesMenusAndTheHotList() throws Exception {
        // Both users are added before the activity is built, so they exist when the hot list first
        // loads; the list is later expected in the order they were added.
        Backend.addUser("anna@example.com", "secret1", "Anna", "2", "24");
        Backend.addUser("ben@example.com", "secret2", "Ben", "1", "27");
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        // setup() drives create, start, resume and visible in turn, as a real launch would.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, launcher).setup().get();
        assertTrue(RuntimeEnvironment.getApplication() instanceof MyApplication);
        assertEquals(Lifecycle.State.RESUMED, activity.getLifecycle().getCurrentState());

        ViewPager pager = (ViewPager) activity.findViewById(R.id.main_viewpager);
        FragmentPagerAdapter pages = (FragmentPagerAdapter) pager.getAdapter();
        // Exactly two pages; page 0 and page 1 must be RecyContentFragments told their index
        // through the "position" argument.
        assertEquals(2, pages.getCount());
        RecyContentFragment hot = (RecyContentFragment) pages.getItem(0);
        RecyContentFragment newList = (RecyContentFragment) pages.getItem(1);
        // isAdded holds only if getItem returns the fragments the pager actually attached, not
        // fresh instances.
        assertTrue(hot.isAdded() && newList.isAdded());
        assertEquals(0, hot.getArguments().getInt("position"));
        assertEquals(1, newList.getArguments().getInt("position"));
        // Each side menu is found by its container id, so the layout must host a MenuLeftFragment
        // and a MenuRightFragment there.
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.main_left_menu) instanceof MenuLeftFragment);
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.main_right_menu) instanceof MenuRightFragment);

        RecyclerView hotList = (RecyclerView) hot.getView().findViewById(R.id.recyclerView_content);
        BaseQuickAdapter adapter = (BaseQuickAdapter) hotList.getAdapter();
        // The list data arrives asynchronously, so the loop sleeps 50 ms and runs pending
        // main-looper tasks until two items are present or 10 seconds pass; on timeout it falls
        // through and the assertion below fails.
        for (long end = System.currentTimeMillis() + 10000; adapter.getData().size() < 2 && System.currentTimeMillis() < end; ) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        List<String> names = new ArrayList<>();
        for (Object user : adapter.getData()) {
            names.add(((HomeUser) user).nickName);
        }
        // The nicknames must appear in the same order the users were added.
        assertEquals(Arrays.asList("Anna", "Ben"), names);

        View window = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out width and height; ARGB_8888 keeps full colour
        // and alpha.
        Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(new File("target/main-window.png"))) {
            // PNG is lossless, so the quality 100 has no effect; the target directory must already
            // exist, or FileOutputStream throws.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
