/*
 * Broadcast receiver that puts a received schedule into newNoteFragment's input bar and then
 * brings up the soft keyboard.
 */
package app.listeners;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.evvevan.ClassUp.newNoteFragment;

public class ScheduleReceiver extends BroadcastReceiver {

    public final newNoteFragment fragment;

    public ScheduleReceiver(newNoteFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        // Schedule mode is switched on before the EventDraft from the "schedule" extra is
        // inserted.
        newNoteFragment.getInputBar(fragment).setIsScheduleInput(true);
	EventDraft event = intent.getParcelableExtra("schedule");
	newNoteFragment.getInputBar(fragment).insertEvent(event);
	newNoteFragment.getInputBar(fragment).getInputText().requestFocus();

	// ShowSoftInputTask runs 300 ms later on the input view's message queue, after focus was
	// requested.
	newNoteFragment.getInputBar(fragment).getInputText().postDelayed(
	    new ShowSoftInputTask(this), 300);
    }
}
