package app.listeners;

import android.content.DialogInterface;

import com.evvevan.ClassUp.ClassUpApplication;
import com.evvevan.ClassUp.profileUpdateActivity;

import permissions.dispatcher.PermissionRequest;

/**
 * 프로필 이미지를 구성하기 위해 카메라 접근을 요청(또는 거부 요청)했을 때 사용자에게 카메라 권한을 요청하는 안내 창에서 사용자가 선택한 선택지 결과를 전달받는 클릭 리스너
 */
public class ProfileCameraPermissionListener implements DialogInterface.OnClickListener {
	
	public final PermissionRequest callback;

	// 사용자의 클릭 이후 응답에 따라 동작을 결정할 메서드
	@Override
	public void onClick(DialogInterface dialog, int which) {
		ClassUpApplication application = ClassUpApplication.getInstance();
		
		// This key is shared with CameraPermissionDialogListener3, so setting it on either screen
		// affects both.
		boolean askedOnce = application.prefs.getBoolean("isFirstCameraPermissionNeverAsk", true);

		// The default is true, so the write happens only when false was stored. It is then flipped
		// to true.
		if (!askedOnce) {
			application.prefsEditor.putBoolean(
					"isFirstCameraPermissionNeverAsk", true);
			application.prefsEditor.commit();
		}
		
		// Every button leads to callback.proceed(), since which is ignored.
		callback.proceed();
	}

	/**
	 * ProfileCameraPermissionListener 객체의 생성자
	 * @param anchor profileUpdateActivity 객체
	 * @param callback 권한 요청 객체
	 */
	public ProfileCameraPermissionListener(profileUpdateActivity anchor,
                                           PermissionRequest callback) {
		this.callback = callback;
	}

}
