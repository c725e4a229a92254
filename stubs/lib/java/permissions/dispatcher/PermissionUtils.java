/*
 * Stand-in for PermissionsDispatcher (permissions.dispatcher). The library is not served by
 * Maven Central here, so this file gives only what the app calls, written from those calls.
 */
package permissions.dispatcher;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.PermissionChecker;
import androidx.fragment.app.Fragment;

/** Permission checks used by the app's *PermissionsDispatcher classes. */
public final class PermissionUtils {

    private PermissionUtils() {
    }

    /** True only when there is at least one result and every result is PERMISSION_GRANTED. */
    public static boolean verifyPermissions(int... grantResults) {
        if (grantResults == null || grantResults.length == 0) {
            // An interrupted request reports no results: nothing was granted.
            return false;
        }
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /** True when the app holds every one of the given permissions. */
    public static boolean hasSelfPermissions(Context context, String... permissions) {
        for (String permission : permissions) {
            if (PermissionChecker.checkSelfPermission(context, permission)
                    != PermissionChecker.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /** True when the system says a rationale should be shown for any of the permissions. */
    public static boolean shouldShowRequestPermissionRationale(Activity activity, String... permissions) {
        for (String permission : permissions) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                return true;
            }
        }
        return false;
    }

    /** Fragment form of {@link #shouldShowRequestPermissionRationale(Activity, String...)}. */
    public static boolean shouldShowRequestPermissionRationale(Fragment fragment, String... permissions) {
        for (String permission : permissions) {
            if (fragment.shouldShowRequestPermissionRationale(permission)) {
                return true;
            }
        }
        return false;
    }

}
