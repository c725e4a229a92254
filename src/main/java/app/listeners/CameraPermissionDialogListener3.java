package app.listeners;

import android.content.DialogInterface;

import com.evvevan.ClassUp.ClassUpApplication;
import com.evvevan.ClassUp.newNoteFragment;

import permissions.dispatcher.PermissionRequest;

/**
 * 노트 새로 만들기 과정에서 카메라 사용 관련 권한을 주고받는 안내 창에서 사용자가 선택한 선택지 결과를 처리할 클릭 리스너 객체
 */
public class CameraPermissionDialogListener3 implements DialogInterface.OnClickListener {
	
	public final PermissionRequest callback;

	// 사용자가 권한을 허용했을 때 발생하는 리액션 메서드
	@Override
	public void onClick(DialogInterface dialog, int which) {
		ClassUpApplication application = ClassUpApplication.getInstance();
		
		// This key is shared with ProfileCameraPermissionListener, so both screens read and set
		// the same flag.
		boolean askedOnce = application.prefs.getBoolean("isFirstCameraPermissionNeverAsk", true);

		// The default is true, so the write happens only when false was stored.
		if (!askedOnce) {
			application.prefsEditor.putBoolean(
					"isFirstCameraPermissionNeverAsk", true);
			application.prefsEditor.commit();
		}
		
		// Every button leads to callback.proceed(), since which is ignored.
		callback.proceed();
	}

	/**
	 * CameraPermissionDialogListener3 객체의 생성자
	 * @param anchor newNoteFragment 객체
	 * @param callback 권한 요청 객체
	 */
	public CameraPermissionDialogListener3(newNoteFragment anchor,
                                           PermissionRequest callback) {
		this.callback = callback;
	}

}
