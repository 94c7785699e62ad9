package company.coquettish.onelive.backend;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.EditText;

import company.coquettish.onelive.android.R;
import company.coquettish.onelive.android.util.FastClickUtil;
import company.coquettish.onelive.android.view.activity.LoginInputPwdActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Callable;

import io.socket.client.IO;
import io.socket.client.Socket;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowSystemClock;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Shared steps of the photo and profile job tests: accounts and photos in the backend stand-in,
 * login through the app's password screen, PNG files in the phone's media store, and waiting for
 * network answers while the main looper runs.
 */
public class PhotosJobs {

    /** Starts the stand-in, waiting up to a minute while another test run on this machine holds its ports. */
    public static void start() throws InterruptedException {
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

    /** Runs the main looper until the condition holds, for up to 10 seconds. */
    public static void waitUntil(Callable<Boolean> condition) throws Exception {
        for (long end = System.currentTimeMillis() + 10000; !condition.call(); ) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * FastClickUtil keeps its last accepted click across the tests of one sandbox while the clock
     * starts again with each test: clear it, and let a second pass as a person's pause would.
     */
    public static void freshTaps() throws Exception {
        Field last = FastClickUtil.class.getDeclaredField("lastClickTime");
        last.setAccessible(true);
        last.setLong(null, 0);
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
    }

    /** An account that has signed up but not completed its profile. */
    public static int signUp(String email, String password) {
        synchronized (Backend.class) {
            return Backend.newUser(email, password).id;
        }
    }

    /** Logs in as LoginActivity hands over to LoginInputPwdActivity, and waits for the session. */
    public static void login(String email, String password) throws Exception {
        final LoginInputPwdActivity activity = Robolectric.buildActivity(LoginInputPwdActivity.class,
                new android.content.Intent().putExtra("account", email)).setup().get();
        ((EditText) activity.findViewById(R.id.login_password)).setText(password);
        activity.findViewById(R.id.login_sign_in).performClick();
        waitUntil(activity::isFinishing);
    }

    /** A width x height PNG, written under the app's cache dir. */
    public static String png(String name, int width, int height) throws IOException {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getPath();
    }

    /** The media store as ChoosePhotoActivity reads it, holding these files' paths. */
    public static void mediaStore(final String... paths) {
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
            Backend.USERS.get(userId).photos.add(url);
            return url;
        }
    }

    /** Brings an account online in the chat center, as its own phone's socket would; close it after. */
    public static Socket online(final int userId) throws Exception {
        String session = UUID.randomUUID().toString();
        synchronized (Backend.class) {
            Backend.USERS.get(userId).session = session;
        }
        IO.Options options = new IO.Options();
        options.transports = new String[]{"websocket"};
        Socket socket = IO.socket("http://chatcenter.example:9092", options).connect();
        socket.emit("login", userId + "," + session);
        waitUntil(() -> ChatCenter.isOnline(userId));
        return socket;
    }

    /** Puts accounts on a user's black list in the stand-in. */
    public static void block(int userId, int... blockedIds) {
        synchronized (Backend.class) {
            for (int blockedId : blockedIds) {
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
            return Backend.FILES.get(url);
        }
    }
}
