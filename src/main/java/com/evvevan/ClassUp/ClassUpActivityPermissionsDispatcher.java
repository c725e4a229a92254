/*
 * Handles runtime permission requests for ClassUpActivity for two permissions, account access and
 * external storage writing, using PermissionsDispatcher helpers. Each check method does one of
 * three things: it runs the granted action at once, it hands the activity a PermissionRequest so
 * it can show a rationale, or it asks the system directly. The activity must pass its permission
 * result callback to onRequestPermissionsResult. That method matches the request code and calls
 * the success, denial or never-ask method on the activity.
 */
package com.evvevan.ClassUp;

import androidx.core.app.ActivityCompat;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

final class ClassUpActivityPermissionsDispatcher {
    /**
     * Request codes 0 and 1 are how onRequestPermissionsResult tells the two flows apart, so they
     * must stay distinct.
     */
    private static final int REQUEST_SHOWGETACCOUNTS = 0;

    private static final String[] PERMISSION_SHOWGETACCOUNTS = new String[]{"android.permission.GET_ACCOUNTS"};

    private static final int REQUEST_SHOWWRITEEXTERNALSTORAGE = 1;
    private static final String[] PERMISSION_SHOWWRITEEXTERNALSTORAGE = new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"};

    private ClassUpActivityPermissionsDispatcher() {
    }

    static void showGetAccountsWithPermissionCheck(ClassUpActivity target) {
        if (PermissionUtils.hasSelfPermissions(target, PERMISSION_SHOWGETACCOUNTS)) {
            target.startGoogleSignIn();
        } else if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_SHOWGETACCOUNTS)) {
            // The dialog is expected to call proceed or cancel on the request object it receives.
            target.showGetAccountsPermissionDialog(new ClassUpActivityPermissionsDispatcher.ClassUpActivityShowGetAccountsPermissionRequest(target));
        } else {
            ActivityCompat.requestPermissions(target, PERMISSION_SHOWGETACCOUNTS, REQUEST_SHOWGETACCOUNTS);
        }
    }

    static void showWriteExternalStorageWithPermissionCheck(ClassUpActivity target) {
        if (PermissionUtils.hasSelfPermissions(target, PERMISSION_SHOWWRITEEXTERNALSTORAGE)) {
            target.broadcastPermissionSuccess();
        } else if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_SHOWWRITEEXTERNALSTORAGE)) {
            target.showWriteStoragePermissionDialog(new ClassUpActivityShowWriteExternalStoragePermissionRequest(target));
        } else {
            ActivityCompat.requestPermissions(target, PERMISSION_SHOWWRITEEXTERNALSTORAGE, REQUEST_SHOWWRITEEXTERNALSTORAGE);
        }
    }

    /**
     * verifyPermissions succeeds only if every entry in grantResults is granted.
     */
    static void onRequestPermissionsResult(ClassUpActivity target, int requestCode, int[] grantResults) {
        switch (requestCode) {

            case REQUEST_SHOWGETACCOUNTS:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.startGoogleSignIn();
                } else {
                    // If the request was denied and no rationale is due, the system will no longer
                    // prompt, so the never-ask dialog is shown instead of the plain denial
                    // handler.
                    if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_SHOWGETACCOUNTS)) {
                        target.showGetAccountsNeverAskDialog();
                    } else {
                        target.onGetAccountsDenied();
                    }
                }
                break;
            case REQUEST_SHOWWRITEEXTERNALSTORAGE:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.broadcastPermissionSuccess();
                } else {
                    if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_SHOWWRITEEXTERNALSTORAGE)) {
                        target.showWriteStorageNeverAskDialog();
                    } else {
                        target.onWriteStorageDenied();
                    }
                }
                break;
            // Other request codes are ignored, so the activity may route unrelated permission
            // results here as long as their codes differ from 0 and 1.
            default:
                break;
        }
    }

    private static final class ClassUpActivityShowGetAccountsPermissionRequest implements PermissionRequest {
        /**
         * A weak reference keeps a pending dialog callback from holding a destroyed activity in
         * memory. If the activity has been collected, proceed and cancel do nothing.
         */
        private final WeakReference<ClassUpActivity> weakTarget;

        private ClassUpActivityShowGetAccountsPermissionRequest(ClassUpActivity target) {
            this.weakTarget = new WeakReference<>(target);
        }

        @Override
        public void proceed() {
            ClassUpActivity target = this.weakTarget.get();
            if (target != null) {
                // The request is made again with the same code, so the answer comes back through
                // the REQUEST_SHOWGETACCOUNTS case.
                ActivityCompat.requestPermissions(target, ClassUpActivityPermissionsDispatcher.PERMISSION_SHOWGETACCOUNTS, ClassUpActivityPermissionsDispatcher.REQUEST_SHOWGETACCOUNTS);
            }

        }

        @Override
        public void cancel() {
            ClassUpActivity target = this.weakTarget.get();
            if (target != null) {
                // Declining the rationale is treated like an ordinary denial, not like the
                // never-ask case.
                target.onGetAccountsDenied();
            }

        }
    }

    /**
     * Same pattern as the account request, but for storage writing with request code 1.
     */
    private static final class ClassUpActivityShowWriteExternalStoragePermissionRequest implements PermissionRequest {
        private final WeakReference<ClassUpActivity> weakTarget;

        private ClassUpActivityShowWriteExternalStoragePermissionRequest(ClassUpActivity target) {
            this.weakTarget = new WeakReference<>(target);
        }

        @Override
        public void proceed() {
            ClassUpActivity target = this.weakTarget.get();
            if (target != null) {
                ActivityCompat.requestPermissions(target, ClassUpActivityPermissionsDispatcher.PERMISSION_SHOWWRITEEXTERNALSTORAGE, ClassUpActivityPermissionsDispatcher.REQUEST_SHOWWRITEEXTERNALSTORAGE);
            }

        }

        @Override
        public void cancel() {
            ClassUpActivity target = this.weakTarget.get();
            if (target != null) {
                // Declining here goes to onWriteStorageDenied, the same handler used for a denial
                // while a rationale is still due.
                target.onWriteStorageDenied();
            }

        }
    }
}
