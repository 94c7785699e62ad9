package company.coquettish.onelive.android.util;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.pm.PackageManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The photo and call screens go on, or explain the refusal, by the request code EasyPermission reports. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class EasyPermissionTest {

    public static class PermissionActivity extends Activity implements EasyPermission.PermissionCallback {
        String outcome;
        int requestCode;

        @Override
        public void onPermissionGranted(int requestCode, List<String> perms) {
            outcome = "granted " + perms;
            this.requestCode = requestCode;
        }

        @Override
        public void onPermissionDenied(int requestCode, List<String> perms) {
            outcome = "denied " + perms;
            this.requestCode = requestCode;
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            EasyPermission.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
        }
    }

    private PermissionActivity requestCameraAndAudio(int requestCode) {
        PermissionActivity activity = Robolectric.setupActivity(PermissionActivity.class);
        EasyPermission.with(activity).addRequestCode(requestCode)
                .permissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO).request();
        return activity;
    }

    @Test
    public void grantedAtOnceOrAfterAskingOnlyForTheMissingOnes() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO);
        PermissionActivity activity = requestCameraAndAudio(5);
        assertEquals("granted [android.permission.CAMERA, android.permission.RECORD_AUDIO]", activity.outcome);
        assertEquals(5, activity.requestCode);

        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.RECORD_AUDIO);
        activity = requestCameraAndAudio(3);
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        assertEquals(3, asked.requestCode);
        assertArrayEquals(new String[]{Manifest.permission.RECORD_AUDIO}, asked.requestedPermissions);
        assertEquals(null, activity.outcome);
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals("granted [android.permission.RECORD_AUDIO]", activity.outcome);
        assertEquals(3, activity.requestCode);
    }

    @Test
    public void refusalReachesTheDeniedCallback() {
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO);
        PermissionActivity activity = requestCameraAndAudio(5);
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        assertEquals(Arrays.asList(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO),
                Arrays.asList(asked.requestedPermissions));
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
        assertEquals("denied [android.permission.RECORD_AUDIO]", activity.outcome);
        assertEquals(5, activity.requestCode);
    }
}
