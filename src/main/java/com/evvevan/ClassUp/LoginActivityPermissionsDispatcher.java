/*
 * Drives the GET_ACCOUNTS runtime-permission flow for LoginActivity.
 * showGetAccountsWithPermissionCheck runs showGetAccounts at once if the permission is held.
 * Otherwise it hands the activity a request object to show a rationale, or asks the system
 * directly. The activity must pass its permission results to onRequestPermissionsResult, which
 * maps code 4 to the granted, never-ask or denied callback.
 */
package com.evvevan.ClassUp;

import androidx.core.app.ActivityCompat;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

final class LoginActivityPermissionsDispatcher {
	private static final String[] PERMISSION_SHOWGETACCOUNTS = new String[] {"android.permission.GET_ACCOUNTS"};
	/**
	 * Request code that ties the system's permission result back to this flow.
	 */
	private static final int REQUEST_SHOWGETACCOUNTS = 4;

	private LoginActivityPermissionsDispatcher() {
	}

	static void showGetAccountsWithPermissionCheck(LoginActivity target) {
		if(PermissionUtils.hasSelfPermissions(target, PERMISSION_SHOWGETACCOUNTS)) {
			target.showGetAccounts();
		} else if(PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_SHOWGETACCOUNTS)) {
			target.showRationaleForGetAccounts(new LoginActivityShowGetAccountsPermissionRequest(target));
		} else {
			ActivityCompat.requestPermissions(target, PERMISSION_SHOWGETACCOUNTS, REQUEST_SHOWGETACCOUNTS);
		}
	}

	/**
	 * A grant runs showGetAccounts. A denial where no rationale should be shown counts as "never
	 * ask again", and any other denial calls showDeniedForGetAccounts.
	 */
	static void onRequestPermissionsResult(LoginActivity target, int requestCode, int[] grantResults) {
		switch(requestCode) {
		case REQUEST_SHOWGETACCOUNTS:
			if(PermissionUtils.verifyPermissions(grantResults)) {
				target.showGetAccounts();
			} else if(!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_SHOWGETACCOUNTS)) {
				target.showNeverAskForGetAccounts();
			} else {
				target.showDeniedForGetAccounts();
			}
		// The matched case falls through to here, which only breaks.
		default:
			break;
		}
	}

	/**
	 * Passed to the rationale UI so the user can continue or cancel. It holds the activity weakly,
	 * so a pending rationale does not keep a finished activity alive, and a collected activity
	 * makes both actions no-ops.
	 */
	private static final class LoginActivityShowGetAccountsPermissionRequest implements PermissionRequest {
		private final WeakReference<LoginActivity> weakTarget;

		private LoginActivityShowGetAccountsPermissionRequest(LoginActivity target) {
			this.weakTarget = new WeakReference<>(target);
		}

		public void proceed() {
			LoginActivity target = this.weakTarget.get();
			if(target != null) {
				ActivityCompat.requestPermissions(target, PERMISSION_SHOWGETACCOUNTS, REQUEST_SHOWGETACCOUNTS);
			}

		}

		public void cancel() {
			LoginActivity target = this.weakTarget.get();
			if(target != null) {
				target.showDeniedForGetAccounts();
			}

		}
	}
}
