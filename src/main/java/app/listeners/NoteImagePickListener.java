package app.listeners;

import android.content.Intent;
import android.view.View;

import com.evvevan.ClassUp.newNoteFragment;

import com.afollestad.materialdialogs.MaterialDialog;

/**
 * Handles the photo source choice on the new-note screen: item 0 goes through the camera
 * permission flow, and any other item opens the app's multiple-image picker on the hosting
 * activity.
 */
public class NoteImagePickListener implements MaterialDialog.ListCallback {
    public final newNoteFragment fragment;

    public NoteImagePickListener(newNoteFragment newNoteFragment) {
        this.fragment = newNoteFragment;
    }

    @Override
    public void onSelection(MaterialDialog materialDialog, View view, int which, CharSequence charSequence) {
        if (which == 0) {
            NewNotePermissions.requestCameraPermission(fragment);
        } else {
            // pendingRequestCode is set to the same value 1 that is passed as the request code to
            // startActivityForResult below.
            newNoteFragment.getClassUpActivity(fragment).pendingRequestCode = 1;
            Intent intent = new Intent("classup.ACTION_MULTIPLE_PICK");
            // The picker intent carries "pic_cnt" as 0.
            intent.putExtra("pic_cnt", 0);
            newNoteFragment.getClassUpActivity(fragment).startActivityForResult(intent, 1);
        }
    }
}
