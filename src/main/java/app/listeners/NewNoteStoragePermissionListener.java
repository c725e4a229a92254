/*
 * When this button closes the new-note screen's storage-permission rationale dialog,
 * isFirstWriteExternalStoragePermissionNeverAsk is set back to true if it was false, and the
 * pending PermissionRequest held at construction is cancelled.
 */
package app.listeners;

import android.content.DialogInterface;

import com.evvevan.ClassUp.ClassUpApplication;
import com.evvevan.ClassUp.newNoteFragment;

import permissions.dispatcher.PermissionRequest;

/**
 * 외부 저장소 쓰기 권한 요청을 취소하는 다이얼로그 버튼 클릭 리스너
 */
public class NewNoteStoragePermissionListener implements DialogInterface.OnClickListener {

    public final PermissionRequest dialog;

    public NewNoteStoragePermissionListener(newNoteFragment newNoteFragment, PermissionRequest dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        ClassUpApplication app = ClassUpApplication.getInstance();

        if(!app.prefs.getBoolean("isFirstWriteExternalStoragePermissionNeverAsk", true)) {
            app.prefsEditor.putBoolean("isFirstWriteExternalStoragePermissionNeverAsk", true);
            app.prefsEditor.commit();
        }
        // This cancels the stored PermissionRequest, not the DialogInterface argument of the same
        // name.
        this.dialog.cancel();
    }
}
