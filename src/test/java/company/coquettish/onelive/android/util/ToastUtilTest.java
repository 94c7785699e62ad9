/*
 * Shows ToastUtil.customToast's banner on a plain resumed AppCompatActivity and reads the message
 * back from the window's decor view by the banner's view id. Both a literal string and a string
 * resource must end up as visible text, and whitespace-only text must leave no banner view in the
 * window at all.
 */
package company.coquettish.onelive.android.util;

import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import company.coquettish.onelive.android.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** ToastUtil.customToast drops its message in a banner over the top of the activity. */
@RunWith(RobolectricTestRunner.class)
public class ToastUtilTest {

    private AppCompatActivity activity;

    @Before
    public void setUp() {
        // setup() runs the activity through create, start and resume, so its window and decor view
        // exist before any banner is added.
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
    }

    private TextView bannerMessage() {
        // The lookup covers the whole decor view, not just the content layout; it returns null
        // when no view with that id is in the window.
        return (TextView) activity.getWindow().getDecorView().findViewById(R.id.sneaker_message);
    }

    @Test
    public void textAndStringResourceShowInTheBanner() {
        ToastUtil.customToast(activity, "Saved", 4);
        assertEquals("Saved", bannerMessage().getText().toString());
        assertTrue(bannerMessage().isShown());

        // A second call on the same activity is read through the same id, so the text found must
        // be the latest message.
        ToastUtil.customToast(activity, R.string.notice, 2);
        assertEquals(activity.getString(R.string.notice), bannerMessage().getText().toString());
        assertTrue(bannerMessage().isShown());
    }

    @Test
    public void blankTextShowsNoBanner() {
        ToastUtil.customToast(activity, " ", 4);
        // A message of only a space counts as blank, so no view with the banner id is added to the
        // window.
        assertNull(bannerMessage());
    }
}
