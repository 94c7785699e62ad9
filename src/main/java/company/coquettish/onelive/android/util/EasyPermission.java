/*
 * Builds a permission request for an Activity or support Fragment. Call with(), then
 * addRequestCode and permissions, then request(). When every permission is already held,
 * onPermissionGranted fires at once with the full list and no dialog is shown. Otherwise the
 * host's own onRequestPermissionsResult must pass its arguments to the static method here, which
 * splits them into granted and denied callbacks.
 */
package company.coquettish.onelive.android.util;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Runtime permission request: asks the system only for the permissions not yet granted and
 * reports the outcome to the activity or fragment, which implements PermissionCallback and
 * forwards its onRequestPermissionsResult here.
 */
public class EasyPermission {

    /**
     * The host object, cast to PermissionCallback for each callback. A host that does not
     * implement the interface throws ClassCastException.
     */
    private Object object;
    /**
     * Stays 0 when addRequestCode is not called.
     */
    private int requestCode;
    private String[] permissions;

    private EasyPermission(Object object) {
        this.object = object;
    }

    public static EasyPermission with(Activity activity) {
        return new EasyPermission(activity);
    }

    public static EasyPermission with(Fragment fragment) {
        return new EasyPermission(fragment);
    }

    public EasyPermission addRequestCode(int requestCode) {
        this.requestCode = requestCode;
        return this;
    }

    public EasyPermission permissions(String... permissions) {
        this.permissions = permissions;
        return this;
    }

    public void request() {
        // permissions() must be called first, because a null array fails in the loop below.
        Activity activity = object instanceof Fragment ? ((Fragment) object).getActivity() : (Activity) object;
        List<String> notGranted = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                notGranted.add(permission);
            }
        }
        if (notGranted.isEmpty()) {
            ((PermissionCallback) object).onPermissionGranted(requestCode, Arrays.asList(permissions));
            return;
        }
        String[] ask = notGranted.toArray(new String[notGranted.size()]);
        // A fragment requests through its own requestPermissions so that the result reaches the
        // fragment's onRequestPermissionsResult.
        if (object instanceof Fragment) {
            ((Fragment) object).requestPermissions(ask, requestCode);
        } else {
            ActivityCompat.requestPermissions(activity, ask, requestCode);
        }
    }

    public static void onRequestPermissionsResult(Object object, int requestCode, String[] permissions, int[] grantResults) {
        List<String> granted = new ArrayList<>();
        List<String> denied = new ArrayList<>();
        // Pairs each result with the permission at the same index. Example: camera GRANTED and
        // microphone DENIED give granted=[camera] and denied=[microphone], so onPermissionDenied
        // is called. One denial is enough to switch to that callback, and a cancelled request
        // arrives there with an empty list.
        for (int i = 0; i < grantResults.length; i++) {
            if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                granted.add(permissions[i]);
            } else {
                denied.add(permissions[i]);
            }
        }
        // an empty result means the request was cancelled
        if (denied.isEmpty() && !granted.isEmpty()) {
            ((PermissionCallback) object).onPermissionGranted(requestCode, granted);
        } else {
            ((PermissionCallback) object).onPermissionDenied(requestCode, denied);
        }
    }

    /**
     * Implemented by the host passed to with(). perms lists the permission names that each
     * callback covers.
     */
    public interface PermissionCallback {
        void onPermissionGranted(int requestCode, List<String> perms);

        void onPermissionDenied(int requestCode, List<String> perms);
    }
}
