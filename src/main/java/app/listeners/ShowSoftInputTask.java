/*
 * Runnable that raises the soft keyboard for the view that currently has focus in the activity
 * hosting the owner's note fragment.
 */
package app.listeners;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

import com.evvevan.ClassUp.newNoteFragment;

public class ShowSoftInputTask implements Runnable {
	public final ScheduleReceiver owner;
	
	public ShowSoftInputTask(ScheduleReceiver context) {
		this.owner = context;
	}

	@Override
	public void run() {

		InputMethodManager imm = 
			    (InputMethodManager) newNoteFragment.getClassUpActivity(owner.fragment).getSystemService(
			      Context.INPUT_METHOD_SERVICE);
			// The input method service lookup may return null, in which case nothing happens.
			if (imm != null) {
			    imm.showSoftInput(newNoteFragment.getClassUpActivity(owner.fragment).getCurrentFocus(), 0);
			}
		
	}
}
