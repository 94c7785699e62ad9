package company.coquettish.onelive.android.view.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import company.coquettish.onelive.android.R;
import company.coquettish.onelive.android.reactnativekm.KMRNNavigation;
import company.coquettish.onelive.android.reactnativekm.KMReactNativePackageManager;
import company.coquettish.onelive.android.util.PreferencesUtils;
import company.coquettish.onelive.android.view.widget.imgcrop.MyUCrop;
import company.coquettish.onelive.backend.Backend;
import company.coquettish.onelive.backend.PhotosJobs;

import com.yalantis.ucrop.view.UCropView;

import java.io.File;
import java.time.Duration;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.function.Consumer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The photo and profile jobs, each run as a person would, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotosJobsTest {

    @Before
    public void setUp() throws Exception {
        PhotosJobs.start();
    }

    @After
    public void tearDown() {
        Backend.stop();
    }

    /** Opens the started activity for result, runs it until it finishes and hands its result back. */
    private static <T extends Activity> T runForResult(Activity caller, Class<T> type, Callable<Boolean> ready,
                                                      Consumer<T> use) throws Exception {
        ShadowActivity.IntentForResult request = shadowOf(caller).getNextStartedActivityForResult();
        final T started = Robolectric.buildActivity(type, request.intent).setup().get();
        PhotosJobs.waitUntil(() -> ready.call());
        use.accept(started);
        PhotosJobs.waitUntil(started::isFinishing);
        shadowOf(caller).receiveResult(request.intent, shadowOf(started).getResultCode(), shadowOf(started).getResultIntent());
        return started;
    }

    private static void confirmDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.custom_dialog_positive).performClick();
    }

    @Test
    public void cropComesBackSquareAtTheOutput() throws Exception {
        Activity picker = Robolectric.buildActivity(Activity.class).setup().get();
        File output = new File(RuntimeEnvironment.getApplication().getCacheDir(), "cropped.png");
        MyUCrop.of(Uri.fromFile(new File(PhotosJobs.png("wide.png", 60, 30))), Uri.fromFile(output))
                .withAspectRatio(1, 1).withSkipActivity(MyUCropActivity.class).start(picker);
        MyUCropActivity crop = runForResult(picker, MyUCropActivity.class, () -> true, PhotosJobsTest::cropWhenLoaded);
        assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
        Uri cropped = MyUCrop.getOutput(shadowOf(crop).getResultIntent());
        assertEquals(output.getPath(), cropped.getPath());
        Bitmap bitmap = BitmapFactory.decodeFile(cropped.getPath());
        assertEquals(30, bitmap.getWidth());
        assertEquals(30, bitmap.getHeight());
    }

    private static void cropWhenLoaded(MyUCropActivity crop) {
        try {
            PhotosJobs.waitUntil(() -> ((UCropView) crop.findViewById(R.id.ucrop_view)).getCropImageView().getDrawable() != null);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        crop.findViewById(R.id.crop_done).performClick();
    }

    @Test
    public void completionTakesACroppedPhotoNameAndAgeByTheRules() throws Exception {
        int id = PhotosJobs.signUp("cara@example.com", "secret3");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        PhotosJobs.login("cara@example.com", "secret3");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        PhotosJobs.mediaStore(PhotosJobs.png("face.png", 60, 40));
        KMReactNativePackageManager.getInstance().getReactInstanceManager().getCurrentReactContext()
                .getNativeModule(KMRNNavigation.class).pushUpdateUserAvatar();
        CompletionActivity completion = Robolectric.buildActivity(CompletionActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        completion.etName.setText("Ca#ra!");
        assertEquals("Cara", completion.etName.getText().toString());
        completion.etName.setText("Caracaracaracara");
        assertEquals(View.VISIBLE, completion.tvNameTips.getVisibility());
        assertFalse(completion.btnConfirm.isClickable());
        completion.etName.setText("Cara");

        RecyclerView ages = (RecyclerView) completion.customRec.findViewById(R.id.recyclerView);
        int cell = ages.getMeasuredWidth() / 7;
        ages.smoothScrollBy(-cell, 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(View.VISIBLE, completion.ageTips.getVisibility());
        ages.smoothScrollBy(cell, 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(View.GONE, completion.ageTips.getVisibility());
        assertFalse(completion.btnConfirm.isClickable());

        PhotosJobs.freshTaps();
        completion.civCover.performClick();
        runForResult(completion, ChoosePhotoActivity.class, () -> true, chooser -> {
            try {
                RecyclerView photos = (RecyclerView) chooser.findViewById(R.id.choose_photo_list);
                PhotosJobs.waitUntil(() -> photos.getChildCount() == 2);
                photos.getChildAt(1).findViewById(R.id.iv_thumb).performClick();
                runForResult(chooser, MyUCropActivity.class, () -> true, PhotosJobsTest::cropWhenLoaded);
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        assertTrue(completion.btnConfirm.isClickable());
        completion.viewFemale.performClick();
        completion.btnConfirm.performClick();
        confirmDialog();
        PhotosJobs.waitUntil(completion::isFinishing);
        assertEquals("2", PreferencesUtils.getString(completion, "isPerfect"));
        Map<String, Object> account = PhotosJobs.account(id);
        assertEquals(Arrays.asList("2", "Cara", "2", "18"), Arrays.asList(account.get("isPerfect"),
                account.get("nickName"), account.get("sex"), account.get("userAge")));
        assertTrue(PhotosJobs.holds(account.get("portraitVo")));
    }
}
