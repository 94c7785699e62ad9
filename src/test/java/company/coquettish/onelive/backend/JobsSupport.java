package company.coquettish.onelive.backend;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import company.coquettish.onelive.android.R;
import company.coquettish.onelive.android.service.ZcallSocketService;
import company.coquettish.onelive.android.util.FastClickUtil;
import company.coquettish.onelive.android.view.activity.LoginActivity;
import company.coquettish.onelive.android.view.activity.LoginInputPwdActivity;
import company.coquettish.onelive.android.view.activity.MainActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Callable;

import io.socket.client.IO;
import io.socket.client.Socket;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowSystemClock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Shared steps of the job tests: the backend stand-in and its accounts and photos, logging in
 * through the app's screens, the socket services a test runs, PNG files in the phone's media store,
 * following started activities, taps and banners, and waiting for network answers while the main
 * looper runs.
 */
public final class JobsSupport {

    /**
     * Every socket service that runSocketService starts is kept here until stopAll, across tests
     * in this class loader.
     */
    private static final List<ServiceController<ZcallSocketService>> SOCKETS = new ArrayList<>();

    private JobsSupport() {
    }

    /** Starts the stand-in, waiting up to a minute while another test run on this machine holds its ports. */
    public static void start() throws InterruptedException {
        // Backend.start throws IllegalStateException when a port is taken. It is retried every 500
        // ms until 60 s after the first try; then the last failure is thrown. Any other exception
        // ends the wait at once.
        for (long end = System.currentTimeMillis() + 60000; ; Thread.sleep(500)) {
            try {
                Backend.start();
                return;
            } catch (IllegalStateException e) {
                if (System.currentTimeMillis() > end) {
                    throw e;
                }
            }
        }
    }

    /** Ends the socket services a test ran, so none reconnects in the next test, and stops the stand-in. */
    public static void stopAll() {
        for (ServiceController<ZcallSocketService> socket : SOCKETS) {
            socket.destroy();
        }
        SOCKETS.clear();
        // This also forgets every account, file and code, and ids start again at 1, so a test
        // cannot reuse ids or URLs from an earlier one.
        Backend.stop();
    }

    /** Runs the main looper, its clock keeping pace, until the condition holds, for up to 10 s. */
    public static void waitUntil(Callable<Boolean> condition) throws Exception {
        // Each pass moves the looper's clock 20 ms and sleeps 20 ms of real time. Posted delays
        // then run about as late as the network answers from the server threads.
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.call()) {
                return;
            }
        }
        // An exception thrown by the condition ends the wait and is passed on; it is not retried.
        fail("condition not met within 10 s");
    }

    /** The next activity intent that the app started, once there is one. */
    public static Intent nextStarted(Activity from) throws Exception {
        // Peeking leaves the intent queued. Getting it then removes it, so the next call waits for
        // a later start.
        waitUntil(() -> shadowOf(from).peekNextStartedActivity() != null);
        return shadowOf(from).getNextStartedActivity();
    }

    /** Opens the activity that the given one started next, as the system would. */
    public static <T extends Activity> T follow(Activity from, Class<T> type) throws Exception {
        Intent intent = nextStarted(from);
        // If the intent names another class, this fails the test. An intent with no component
        // throws here.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // setup() takes the activity through create, start and resume to visible.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The text of the banner ToastUtil.customToast shows over an activity, or null. */
    public static String banner(Activity activity) {
        TextView message = (TextView) activity.getWindow().getDecorView().findViewById(R.id.sneaker_message);
        return message == null ? null : message.getText().toString();
    }

    /** A finger's tap on the middle of a view, through its parent list's touch handling. */
    public static void tap(View parent, View child) {
        long now = SystemClock.uptimeMillis();
        // The coordinates are relative to the parent, since getLeft and getTop are. For example, a
        // child at left 0, width 100, top 200, height 80 is tapped at (50, 240).
        float x = child.getLeft() + child.getWidth() / 2f;
        float y = child.getTop() + child.getHeight() / 2f;
        parent.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        parent.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    public static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** From the home page to the password screen, which is left after trying the password. */
    public static LoginInputPwdActivity tryLogin(MainActivity main, String email, String password) throws Exception {
        // The intent is started from main itself, so follow(main, …) finds it as main's next
        // started activity.
        main.startActivity(new Intent(main, LoginActivity.class));
        LoginActivity login = follow(main, LoginActivity.class);
        type(login, R.id.login_email, email);
        login.findViewById(R.id.login_next).performClick();
        LoginInputPwdActivity pwd = follow(login, LoginInputPwdActivity.class);
        type(pwd, R.id.login_password, password);
        pwd.findViewById(R.id.login_sign_in).performClick();
        // This does not wait for the answer; the caller checks what the screen does next.
        return pwd;
    }

    /** Starts the socket service for the intent as the system would, until the chat center has acknowledged its login. */
    public static ZcallSocketService runSocketService(Intent intent) throws Exception {
        // Only a broadcast sent after this count ends the wait, so one from a service started
        // earlier in the test does not count.
        int before = broadcasts("action_seller_isonline");
        // The start id is 1 for the first service of a test, 2 for the second, and so on.
        ServiceController<ZcallSocketService> socket = Robolectric.buildService(ZcallSocketService.class, intent).create().startCommand(0, SOCKETS.size() + 1);
        SOCKETS.add(socket);
        waitUntil(() -> broadcasts("action_seller_isonline") > before);
        return socket.get();
    }

    /** Runs the socket service that the app started last. */
    public static ZcallSocketService startSocket(Activity from) throws Exception {
        Intent intent = shadowOf(from).getNextStartedService();
        assertEquals(ZcallSocketService.class.getName(), intent.getComponent().getClassName());
        return runSocketService(intent);
    }

    public static int broadcasts(String action) {
        int count = 0;
        for (Intent sent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            // Every broadcast the application has recorded is counted, including those seen by
            // earlier calls.
            count += action.equals(sent.getAction()) ? 1 : 0;
        }
        return count;
    }

    /**
     * FastClickUtil keeps its last accepted click across the tests of one sandbox while the clock
     * starts again with each test: clear it, and let a second pass as a person's pause would.
     */
    public static void freshTaps() throws Exception {
        // The field is found by name, so renaming it in FastClickUtil makes this throw
        // NoSuchFieldException. It is static, hence the null target.
        Field last = FastClickUtil.class.getDeclaredField("lastClickTime");
        last.setAccessible(true);
        last.setLong(null, 0);
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
    }

    /** An account that has signed up but not completed its profile. */
    public static int signUp(String email, String password) {
        // The server threads run every handler under this same lock.
        synchronized (Backend.class) {
            return Backend.newUser(email, password).id;
        }
    }

    /** Logs in as LoginActivity hands over to LoginInputPwdActivity, and waits for the session. */
    public static void logIn(String email, String password) throws Exception {
        final LoginInputPwdActivity activity = Robolectric.buildActivity(LoginInputPwdActivity.class,
                new android.content.Intent().putExtra("account", email)).setup().get();
        ((EditText) activity.findViewById(R.id.login_password)).setText(password);
        activity.findViewById(R.id.login_sign_in).performClick();
        // If the password is refused and the screen stays open, this fails after 10 s.
        waitUntil(activity::isFinishing);
    }

    /** A width x height PNG, written under the app's cache dir. */
    public static String png(String name, int width, int height) throws IOException {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so Android ignores the quality value. A file of the same name is
            // overwritten.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getPath();
    }

    /** The media store as ChoosePhotoActivity reads it, holding these files' paths. */
    public static void mediaStore(final String... paths) {
        // Every query gets the same rows, whatever the URI, selection or order. Each row has one
        // value, so the caller's projection must name exactly one column, or addRow throws.
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, new ContentProvider() {
            @Override
            public boolean onCreate() {
                return true;
            }

            @Override
            public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
                MatrixCursor cursor = new MatrixCursor(projection);
                for (String path : paths) {
                    cursor.addRow(new Object[]{path});
                }
                return cursor;
            }

            @Override
            public String getType(Uri uri) {
                return null;
            }

            @Override
            public Uri insert(Uri uri, ContentValues values) {
                return null;
            }

            @Override
            public int delete(Uri uri, String selection, String[] args) {
                return 0;
            }

            @Override
            public int update(Uri uri, ContentValues values, String selection, String[] args) {
                return 0;
            }
        });
    }

    /** Adds an album photo to an account in the stand-in, as an upload would; gives back its URL. */
    public static String addPhoto(int userId, int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        synchronized (Backend.class) {
            String url = Services.keep(new Request.Upload("album.png", png.toByteArray()));
            // An unknown userId throws NullPointerException here.
            Backend.USERS.get(userId).photos.add(url);
            return url;
        }
    }

    /** Brings an account online in the chat center, as its own phone's socket would; close it after. */
    public static Socket online(final int userId) throws Exception {
        String session = UUID.randomUUID().toString();
        synchronized (Backend.class) {
            // Replacing the session means HTTP requests that still carry the account's earlier
            // session are no longer matched to it.
            Backend.USERS.get(userId).session = session;
        }
        IO.Options options = new IO.Options();
        options.transports = new String[]{"websocket"};
        Socket socket = IO.socket("http://chatcenter.example:9092", options).connect();
        socket.emit("login", userId + "," + session);
        // This waits for the chat center's view of the login, not for the client's own connect
        // event.
        waitUntil(() -> ChatCenter.isOnline(userId));
        return socket;
    }

    /** Puts accounts on a user's black list in the stand-in. */
    public static void block(int userId, int... blockedIds) {
        synchronized (Backend.class) {
            for (int blockedId : blockedIds) {
                // Unlike the black-list route, this checks neither that the ids exist nor that one
                // is the user's own.
                Backend.USERS.get(userId).blacklist.add(blockedId);
            }
        }
    }

    /** The account as the stand-in holds it, in LoginInfo's fields. */
    public static Map<String, Object> account(int userId) {
        synchronized (Backend.class) {
            return Backend.USERS.get(userId).loginInfo(false);
        }
    }

    /** The file the stand-in's file host serves at this URL, or null. */
    public static byte[] file(Object url) {
        synchronized (Backend.class) {
            // FILES is keyed by String, so a URL given as any other type finds nothing.
            return Backend.FILES.get(url);
        }
    }
}
