package company.coquettish.onelive.android.jobs;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import company.coquettish.onelive.android.R;
import company.coquettish.onelive.android.service.ZcallSocketService;
import company.coquettish.onelive.android.view.activity.LoginActivity;
import company.coquettish.onelive.android.view.activity.LoginInputPwdActivity;
import company.coquettish.onelive.android.view.activity.MainActivity;
import company.coquettish.onelive.backend.Backend;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Shared steps of the account and home job tests: waiting for real answers, following intents. */
final class AccountsJobsSupport {

    private static final List<ServiceController<ZcallSocketService>> SOCKETS = new ArrayList<>();

    private AccountsJobsSupport() {
    }

    /** Starts the backend stand-in, waiting up to 60 s while another test run on this machine holds its ports. */
    static void startBackend() throws InterruptedException {
        for (long end = System.currentTimeMillis() + 60000; ; Thread.sleep(500)) {
            try {
                Backend.start();
                return;
            } catch (IllegalStateException busy) {
                if (System.currentTimeMillis() > end) {
                    throw busy;
                }
            }
        }
    }

    /** Runs the main looper until the condition holds, for up to 10 s. */
    static void waitUntil(Callable<Boolean> condition) throws Exception {
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
        }
        fail("condition not met within 10 s");
    }

    /** Opens the activity that the given one started last, as the system would. */
    static <T extends Activity> T follow(Activity from, Class<T> type) throws Exception {
        waitUntil(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The text of the banner ToastUtil.customToast shows over an activity, or null. */
    static String banner(Activity activity) {
        TextView message = (TextView) activity.getWindow().getDecorView().findViewById(R.id.sneaker_message);
        return message == null ? null : message.getText().toString();
    }

    static void waitForBanner(Activity activity, String text) throws Exception {
        assertNotNull(text);
        waitUntil(() -> text.equals(banner(activity)));
    }

    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** From the home page to the password screen, which is left after trying the password. */
    static LoginInputPwdActivity tryLogin(MainActivity main, String email, String password) throws Exception {
        main.startActivity(new Intent(main, LoginActivity.class));
        LoginActivity login = follow(main, LoginActivity.class);
        type(login, R.id.login_email, email);
        login.findViewById(R.id.login_next).performClick();
        LoginInputPwdActivity pwd = follow(login, LoginInputPwdActivity.class);
        type(pwd, R.id.login_password, password);
        pwd.findViewById(R.id.login_sign_in).performClick();
        return pwd;
    }

    static void logIn(MainActivity main, String email, String password) throws Exception {
        LoginInputPwdActivity pwd = tryLogin(main, email, password);
        waitUntil(pwd::isFinishing);
    }

    /** Runs the socket service that a login starts, until the chat center has acknowledged its login. */
    static ZcallSocketService startSocket(MainActivity main) throws Exception {
        Intent intent = shadowOf(main).getNextStartedService();
        assertEquals(ZcallSocketService.class.getName(), intent.getComponent().getClassName());
        ZcallSocketService service = runSocketService(intent);
        waitUntil(() -> broadcast("action_seller_isonline"));
        return service;
    }

    static ZcallSocketService runSocketService(Intent intent) {
        ServiceController<ZcallSocketService> socket = Robolectric.buildService(ZcallSocketService.class, intent).create().startCommand(0, SOCKETS.size() + 1);
        SOCKETS.add(socket);
        return socket.get();
    }

    /** Ends the socket services a test ran, so none reconnects in the next test, and stops the stand-in. */
    static void stopAll() {
        for (ServiceController<ZcallSocketService> socket : SOCKETS) {
            socket.destroy();
        }
        SOCKETS.clear();
        Backend.stop();
    }

    static boolean broadcast(String action) {
        for (Intent sent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            if (action.equals(sent.getAction())) {
                return true;
            }
        }
        return false;
    }
}
