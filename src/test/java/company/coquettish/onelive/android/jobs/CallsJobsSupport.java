package company.coquettish.onelive.android.jobs;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import company.coquettish.onelive.android.R;

import company.coquettish.onelive.android.httprequest.HttpHead;
import company.coquettish.onelive.android.httprequest.ServiceGenerator;
import company.coquettish.onelive.android.interfaces.ApiInterface;
import company.coquettish.onelive.android.util.ControlDataUtil;
import company.coquettish.onelive.android.util.GsonUtil;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Shared steps of the call, money and other screen job tests. */
final class CallsJobsSupport {

    private CallsJobsSupport() {
    }

    /** Runs the main looper, its clock keeping pace, until the condition holds, for up to 10 s. */
    static void waitUntil(Callable<Boolean> condition) throws Exception {
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.call()) {
                return;
            }
        }
        fail("condition not met within 10 s");
    }

    /** Opens the activity that the given one started last, as the system would. */
    static <T extends Activity> T follow(Activity from, Class<T> type) throws Exception {
        Intent intent = nextStarted(from);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The next activity intent that the app started, once there is one. */
    static Intent nextStarted(Activity from) throws Exception {
        waitUntil(() -> shadowOf(from).peekNextStartedActivity() != null);
        return shadowOf(from).getNextStartedActivity();
    }

    /** Logs in as the login screen does: the app's login call, its answer stored by ControlDataUtil. */
    static void logIn(Context context, String email, String password) throws Exception {
        Map<String, String> map = new HashMap<>();
        map.put("head", GsonUtil.objectToJson(new HttpHead(context)));
        map.put("email", email);
        map.put("password", password);
        ControlDataUtil.saveData(context, ServiceGenerator.createService(ApiInterface.class)
                .login("http://user.app-backend.example:8080/user/userLogin/userLogin.do", map).execute().body().getDataCollection());
    }

    /** The text of the banner ToastUtil.customToast shows over an activity, or null. */
    static String banner(Activity activity) {
        TextView message = (TextView) activity.getWindow().getDecorView().findViewById(R.id.sneaker_message);
        return message == null ? null : message.getText().toString();
    }

    /** A finger's tap on the middle of a view, through its parent list's touch handling. */
    static void tap(View parent, View child) {
        long now = SystemClock.uptimeMillis();
        float x = child.getLeft() + child.getWidth() / 2f;
        float y = child.getTop() + child.getHeight() / 2f;
        parent.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        parent.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }
}
