/*
 * Opens the event input screen from the upload screen, passing along the upload screen's schedule
 * and bulletin type, and flags that the call came from another activity.
 */
package app.listeners;

import android.content.Intent;
import android.view.View;

import com.evvevan.ClassUp.EventInputActivity;
import com.evvevan.ClassUp.UploadImageActivity;

public class AddEventClickListener2 implements View.OnClickListener {
	public void onClick(View v) { //일정추가 Activity로 이동.
		// The pending code is stored before launching so that it matches the request code 3 used
		// by startActivityForResult below.
		UploadImageActivity.setPendingRequestCode(uploadActivity, 3);
		Intent intent = new Intent(uploadActivity, EventInputActivity.class);
		intent.putExtra("schedule", UploadImageActivity.getSchedule(uploadActivity));	
		intent.putExtra("fromActivity", true);
		intent.putExtra("bulletinType", UploadImageActivity.getBulletinType(uploadActivity));
		uploadActivity.startActivityForResult(intent, 3);
	}

	public final UploadImageActivity uploadActivity;

	public AddEventClickListener2(UploadImageActivity owningActivity) {
		uploadActivity = owningActivity;
	}
}
