/*
 * Runs the GET_ACCOUNTS permission step of login. GetAccountsPermissionRequest either asks the
 * system for the permission or gives up. handlePermissionResult then sends the system's answer
 * back to LoginActivity. Both sides share request code 4.
 */
package app.listeners;

import android.Manifest;

import androidx.core.app.ActivityCompat;

import com.evvevan.ClassUp.LoginActivity;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

import java.lang.ref.WeakReference;

// 로그인 시 권한 처리.
public final class PermissionHelper5 {
    public static final String[] permissions = new String[]{
            Manifest.permission.GET_ACCOUNTS
    };

    public static final class GetAccountsPermissionRequest implements PermissionRequest {
        public final WeakReference<LoginActivity> activityRef;

        public GetAccountsPermissionRequest(LoginActivity activity, LoginPermissionAccess access) {
            // Held weakly so a pending request does not keep a finished activity alive. Both
            // proceed and cancel do nothing once it has been collected.
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void proceed() {
            LoginActivity activity = this.activityRef.get();
            if (activity == null) {
                return;
            }

            // Request code 4 must match the code that handlePermissionResult checks, or the answer
            // is ignored.
            ActivityCompat.requestPermissions(activity, permissions, 4);
        }

        @Override
        public void cancel() {
            LoginActivity activity = this.activityRef.get();
            if (activity == null) {
                return;
            }

            // 사용자가 거부
            activity.doNothing();
        }
    }

    /**
     * Results with any code other than 4 are ignored.
     */
    public static void handlePermissionResult(LoginActivity activity, int requestCode, int[] grantResults) {
        if (requestCode == 4) {
            if (PermissionUtils.verifyPermissions(grantResults)) {
                activity.startGoogleSignIn();
            }
            else if (!PermissionUtils.shouldShowRequestPermissionRationale(activity, permissions)) {
                activity.checkAccountsPermission();
            }
            else {
                activity.doNothing();
            }
        }
    }
}
