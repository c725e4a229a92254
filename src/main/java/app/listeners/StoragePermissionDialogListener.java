package app.listeners;

import android.content.DialogInterface;

import com.evvevan.ClassUp.ClassUpApplication;
import com.evvevan.ClassUp.eventListActivity;

import permissions.dispatcher.PermissionRequest;

/**
 * 외부 스토리지에 대한 접근 권한 팝업이 떴을 때의 사용자 행동 및 선택지를 처리할 전용 객체
 */
public class StoragePermissionDialogListener implements DialogInterface.OnClickListener {

	public final PermissionRequest callback;

	// 선택지를 눌렀을 때 권한 요청을 취소하는 처리 작업
	@Override
	public void onClick(DialogInterface dialog, int which) {
		ClassUpApplication application = ClassUpApplication.getInstance();

		// The default is true, so the write happens only when false was stored. It then becomes
		// true and is never reset here.
		boolean askedOnce = application.prefs.getBoolean("isFirstWriteExternalStoragePermissionNeverAsk", true);
		
		if (!askedOnce) {
			application.prefsEditor.putBoolean(
					"isFirstWriteExternalStoragePermissionNeverAsk", true);
			// commit() writes synchronously on the calling thread.
			application.prefsEditor.commit();
		}
		
		// Every button ends in cancel(), since which is ignored.
		callback.cancel();
	}

	/**
	 * StoragePermissionDialogListener 객체의 생성자
	 * @param activity eventListActivity 객체
	 * @param callback 권한 요청 객체
	 */
	public StoragePermissionDialogListener(eventListActivity activity,
                                           PermissionRequest callback) {
		this.callback = callback;
	}

}
