package app.listeners;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;
import android.Manifest;

import androidx.core.app.ActivityCompat;

import com.evvevan.ClassUp.ClassUpActivity;

import java.lang.ref.WeakReference;

/**
 * 계정 및 저장소 권한 요청 결과를 처리하는 헬퍼 객체
 */
public final class PermissionHelper3 {
	public static final String[] storagePermissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};
    public static final String[] accountPermissions = new String[]{Manifest.permission.GET_ACCOUNTS};
    
    /**
	 * 요청했던 권한에 대한 사용자의 처리 결과를 알려주는 메서드
	 * @param activity ClassUpActivity 객체
	 * @param requestCode 요청에 대한 코드 값
	 * @param grantResults 권한 처리에 좌우된 성공, 혹은 실패 값
	 */
	public static void onPermissionResult(ClassUpActivity activity, int requestCode, int[] grantResults) {
        // Code 0 is the account request and code 1 the storage request, the same codes the
        // callbacks below pass when asking.
        switch (requestCode) {
		case 0:
			// If granted, case 0 starts Google sign-in. Otherwise the second check decides between
			// the never-ask-again dialog and the denial callback.
			if (PermissionUtils.verifyPermissions(grantResults)) {
				activity.startGoogleSignIn();
			}else {
				if(!PermissionUtils.shouldShowRequestPermissionRationale(activity, accountPermissions)) {
					activity.showGetAccountsNeverAskDialog();
				}else {
					activity.onGetAccountsDenied();
				}
			}
			break;
				
		case 1:{
			// Storage follows the same pattern: report success, never-ask-again dialog, or denial.
			if(PermissionUtils.verifyPermissions(grantResults)) {
				activity.broadcastPermissionSuccess();
			}else {
				if(!PermissionUtils.shouldShowRequestPermissionRationale(activity, storagePermissions)) {
					activity.showWriteStorageNeverAskDialog();
				}else {
					activity.onWriteStorageDenied();
				}
			}
			
			break;
		}
		}
	}
	
	/**
	 * 계정 권한을 요청할 때 사용하게 되는 콜백 클래스
	 */
	public static final class AccountPermissionCallback implements PermissionRequest {
        /**
         * A weak reference, so a pending callback does not keep the activity alive. Once it is
         * cleared, proceed() and cancel() do nothing.
         */
        public final WeakReference<ClassUpActivity> activityRef;
        public AccountPermissionCallback(ClassUpActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void proceed() {
        	ClassUpActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }
            // Request code 0 must stay equal to case 0 in onPermissionResult.
            ActivityCompat.requestPermissions(activity, PermissionHelper3.accountPermissions, 0);
        }

        @Override
        public void cancel() {
            ClassUpActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }
            // Cancelling ends the same way as case 0's last branch.
            activity.onGetAccountsDenied();
        }
    }
	
	/**
	 * 저장소 쓰기 권한을 요청할 때 사용하게 되는 콜백 클래스
	 */
	static final class StoragePermissionCallback implements PermissionRequest {
        public final WeakReference<ClassUpActivity> activityRef;
        StoragePermissionCallback(ClassUpActivity activity) {
        	activityRef = new WeakReference<>(activity);
        }

        @Override
        public void proceed() {
        	ClassUpActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }
            // Request code 1 must stay equal to case 1 in onPermissionResult.
            ActivityCompat.requestPermissions(activity, PermissionHelper3.storagePermissions, 1);
        }

        @Override
        public void cancel() {
        	ClassUpActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }
            activity.onWriteStorageDenied();
        }
    }
}
