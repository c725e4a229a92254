/*
 * Click handler for an overlay view that checks storage permission before sharing. Inside
 * eventListActivity it passes the request to that activity's permissions dispatcher. Otherwise the
 * host's context is cast to ClassUpActivity, which then gets an immediate success broadcast, a
 * rationale dialog with a callback, or the system permission request.
 */
package app.listeners;

import android.view.View;

import com.evvevan.ClassUp.ClassUpActivity;
import com.evvevan.ClassUp.eventListActivity;

import permissions.dispatcher.PermissionUtils;

public class SharePermissionClickListener implements View.OnClickListener {
    public final ImageOverlayView host;

    public SharePermissionClickListener(ImageOverlayView host) {
        this.host = host;
    }

    @Override
    public void onClick(View view) {
        // Inside eventListActivity the request goes through eventListActivityPermissionsDispatcher, and nothing below
        // runs.
        if (host.getContext() instanceof eventListActivity) {
            com.evvevan.ClassUp.eventListActivityPermissionsDispatcher.showWriteExternalStorageWithPermissionCheck((eventListActivity) host.getContext());
            return;
        }

        // permission check
        ClassUpActivity context = (ClassUpActivity)host.getContext();
        // When the permission is already granted, no prompt appears and the activity proceeds at
        // once.
        if (PermissionUtils.hasSelfPermissions(context, PermissionHelper3.storagePermissions)) {
            context.broadcastPermissionSuccess();
        } else if (PermissionUtils.shouldShowRequestPermissionRationale(context, PermissionHelper3.storagePermissions)) {
            PermissionHelper3.StoragePermissionCallback callback = new PermissionHelper3.StoragePermissionCallback(context);
            context.showWriteStoragePermissionDialog(callback);
        } else {
            // Covers a first request, or a case where no rationale is due: the system dialog
            // appears, and its result reaches the activity's onRequestPermissionsResult with
            // request code 1.
            androidx.core.app.ActivityCompat.requestPermissions(context, PermissionHelper3.storagePermissions, 1);
        }
    }
}
