package company.coquettish.onelive.android.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import company.coquettish.onelive.android.R;
import company.coquettish.onelive.android.view.widget.imgcrop.MyUCrop;
import company.coquettish.onelive.backend.Backend;
import company.coquettish.onelive.backend.PhotosJobs;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The photo and profile jobs, each run as a person would, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotosJobsTest {

    @Before
    public void setUp() {
        Backend.start();
    }

    @After
    public void tearDown() {
        Backend.stop();
    }

    @Test
    public void cropComesBackSquareAtTheOutput() throws Exception {
        Activity picker = Robolectric.buildActivity(Activity.class).setup().get();
        File output = new File(RuntimeEnvironment.getApplication().getCacheDir(), "cropped.png");
        MyUCrop.of(Uri.fromFile(new File(PhotosJobs.png("wide.png", 60, 30))), Uri.fromFile(output))
                .withAspectRatio(1, 1).withSkipActivity(MyUCropActivity.class).start(picker);
        ShadowActivity.IntentForResult request = shadowOf(picker).getNextStartedActivityForResult();
        assertEquals(69, request.requestCode);
        final MyUCropActivity crop = Robolectric.buildActivity(MyUCropActivity.class, request.intent).setup().get();
        PhotosJobs.waitUntil(() -> crop.findViewById(R.id.ucrop_view) != null
                && ((com.yalantis.ucrop.view.UCropView) crop.findViewById(R.id.ucrop_view)).getCropImageView().getDrawable() != null);
        crop.findViewById(R.id.crop_done).performClick();
        PhotosJobs.waitUntil(crop::isFinishing);
        Intent result = shadowOf(crop).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
        Bitmap cropped = BitmapFactory.decodeFile(MyUCrop.getOutput(result).getPath());
        assertEquals(output.getPath(), MyUCrop.getOutput(result).getPath());
        assertEquals(30, cropped.getWidth());
        assertEquals(30, cropped.getHeight());
    }
}
