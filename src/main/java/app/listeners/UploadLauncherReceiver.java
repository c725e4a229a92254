/*
 * Broadcast receiver that launches UploadImageActivity for newNoteFragment's draft. It forwards
 * the request code with either the camera photo path or the picked paths, and strips leading link
 * text from the input bar's content. It then attaches the draft and starts the activity for result
 * under code 9999.
 */
package app.listeners;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.evvevan.ClassUp.UploadImageActivity;
import com.evvevan.ClassUp.newNoteFragment;


public class UploadLauncherReceiver extends BroadcastReceiver {

    public final newNoteFragment fragment;

    public UploadLauncherReceiver(newNoteFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        // The draft comes from the fragment's activity; for schedule events its firstLink must be
        // set, since its start and end are read below.
        EventDraft draft = newNoteFragment.getClassUpActivity(fragment).getHelper();
	// A broadcast without "requestCode" is treated as 0, the photoUri branch.
	int requestCode = intent.getIntExtra("requestCode", 0);

        Intent uploadIntent = new Intent(newNoteFragment.
            getClassUpActivity(fragment), UploadImageActivity.class);
        uploadIntent.putExtra("requestCode", requestCode);
        // Code 0 adds a "filePath" only when the AppUtils.isImageSaved check on photoUri passes. Other codes
        // forward the "all_path" array instead.
        if (requestCode == 0) {
            if (AppUtils.isImageSaved(fragment.photoUri, newNoteFragment.
                getClassUpActivity(fragment))) {
                uploadIntent.putExtra("filePath", AppUtils.
                    getRealPath(newNoteFragment.getClassUpActivity(fragment), fragment.
                        photoUri));
            }
        } else {
            uploadIntent.putExtra("all_path", intent.getStringArrayExtra("all_path"));
        }

    	String translatedContent = newNoteFragment.getInputBar(fragment).getInputText().
            getText().toString();
    	// With a second link, text is cut from its start plus end + 1: e.g. start 2 and end 5 keep
    	// the text from index 8.
    	if (draft.secondLink != null && draft.secondLink.end != 0) {
    		int secondLinkStart = draft.secondLink.start;
    		int secondLinkEnd = draft.secondLink.end + 1;
    		translatedContent = translatedContent.substring(secondLinkStart + secondLinkEnd);
        }

        int contentStart;

	// For schedule events the firstLink offsets are applied to the text already cut above; e.g.
	// start 0, end 4 and no second link give contentStart 4 and contentEnd 5, so a 4-character
	// text makes substring(5) throw and the fallback substring(4) yields an empty string.
	if (draft.eventType == EventType.ScheduleEventType) {
    		contentStart = draft.firstLink.start;
    		int contentEnd = draft.firstLink.end;

		if (draft.secondLink == null || draft.secondLink.end == 0) {
    			contentStart += contentEnd;
    			contentEnd = contentStart + 1;
        	} else {
                    contentStart = contentEnd;
                    contentEnd = contentStart + 1;
                }
            try {
                translatedContent = translatedContent.substring(contentEnd);
            } catch (StringIndexOutOfBoundsException e) {
                translatedContent = translatedContent.substring(contentStart);
            }
	}

    	// pendingRequestCode is set to the same 9999 used to start the activity, before the
    	// launch.
    	newNoteFragment.getClassUpActivity(fragment).pendingRequestCode = 9999;
        uploadIntent.putExtra("content", translatedContent);
        uploadIntent.putExtra("schedule", draft);
        newNoteFragment.getClassUpActivity(fragment).
            startActivityForResult(uploadIntent, 9999);
    }
}
