/*
 * Drives the camera and storage permission flow for eventListActivity. requestStoragePermission
 * opens the image picker when access is already granted, shows the activity's rationale with a
 * callback when the platform asks for one, or else requests the permission with code 12.
 * handlePermissionResult then routes the system's answer to the matching activity method by
 * request code, 11 for camera and 12 for storage. The two callback classes hold the activity
 * through a WeakReference, so a rationale answered after the activity is collected does nothing.
 */
package app.ui.common;

import android.content.Context;

import com.evvevan.ClassUp.eventListActivity;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

public final class EventListPermissionsDispatcher {

    public static final String[] cameraPermissions = {"android.permission.CAMERA"};
    
    public static final String[] storagePermissions = {"android.permission.WRITE_EXTERNAL_STORAGE"};

    /**
     * The outcome arrives later: the rationale path continues through the callback's proceed or
     * cancel, and the request path through handlePermissionResult.
     */
    public static void requestStoragePermission(eventListActivity context)
    {
        if (PermissionUtils.hasSelfPermissions((Context) context, storagePermissions))
            context.showImagePicker();
        else
        {
            if (PermissionUtils.shouldShowRequestPermissionRationale(context, storagePermissions))
                context.showStoragePermissionRationale(new StoragePermissionCallback(context));
            else 
                androidx.core.app.ActivityCompat.requestPermissions(context, storagePermissions, 12);
        }
    }

    // request code 11 is the camera request, 12 the storage request
    public static void handlePermissionResult(eventListActivity ctx, int requestCode, int[] grantResults)
    {
        // Request codes other than 11 and 12 return with no action.
        if(requestCode != 11)
        {
            if(requestCode == 12) {
                if(PermissionUtils.verifyPermissions(grantResults)) {
                    ctx.showImagePicker();
                } else if(!PermissionUtils.shouldShowRequestPermissionRationale(ctx, storagePermissions)) {
                    ctx.requestStoragePermission();
                } else {
                    ctx.onShown();
                }
            }
            return;
        }
        if(PermissionUtils.verifyPermissions(grantResults)) {
            ctx.takePhoto();
            return;
        }
        // Camera denial mirrors the storage case: requestCameraPermission when no rationale is
        // due, onHidden otherwise.
        if(!PermissionUtils.shouldShowRequestPermissionRationale(ctx, cameraPermissions)) {
            ctx.requestCameraPermission();
            return;
        } else {
            ctx.onHidden();
            return;
        }
    }

    static final class CameraPermissionCallback implements PermissionRequest 
    {
        /**
         * Weak so a pending rationale dialog does not keep the activity alive; proceed and cancel
         * return early once it is gone.
         */
        public final WeakReference<eventListActivity> activityRef;

        private CameraPermissionCallback(eventListActivity activity)
        {
            this.activityRef = new WeakReference(activity);
        }

        @Override
        public void proceed()
        {
            eventListActivity activity = (eventListActivity)this.activityRef.get();
            if (activity == null) 
                return;
            androidx.core.app.ActivityCompat.requestPermissions(activity, EventListPermissionsDispatcher.cameraPermissions, 11);
        }

        @Override
        public void cancel()
        {
            eventListActivity activity = (eventListActivity)this.activityRef.get();
            if (activity == null) 
                return;
            activity.onHidden();
        }
    }

    /**
     * Storage counterpart of the camera callback: proceed requests code 12, and cancel calls
     * onShown.
     */
    private static final class StoragePermissionCallback implements PermissionRequest
    {
        public final WeakReference<eventListActivity> activityRef;

        private StoragePermissionCallback(eventListActivity activity) {
            this.activityRef = new WeakReference(activity);
        }

        @Override
        public void proceed()
        {
            eventListActivity activity = (eventListActivity)this.activityRef.get();
            if (activity == null) 
                return;
            androidx.core.app.ActivityCompat.requestPermissions(activity, EventListPermissionsDispatcher.storagePermissions, 12);
        }

        @Override
        public void cancel()
        {
            eventListActivity activity = (eventListActivity)this.activityRef.get();
            if (activity == null) 
                return;
            activity.onShown();
        }
    }
}
