/*
 * Scrolls the note fragment's list so the note picked by the task's callback pair sits at the top.
 * It then dismisses the loading dialog if it is still showing.
 */
package app.listeners;

import android.os.Build;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.evvevan.ClassUp.newNoteFragment;

public class ScrollToNoteRunnable implements Runnable {
	public final NewNoteFragmentRunnable task;
	
	public ScrollToNoteRunnable(NewNoteFragmentRunnable task) {
		this.task = task;
	}
	
	@Override
	public void run() {
		newNoteFragment.getAdapter(task.owner.fragment).getItemCount();
		int scroll_pos = newNoteFragment.getAdapter(task.owner.fragment)
				.getAbsolutePosition(task.callback.first, task.callback.second);
		// When the second value is 0 and the position is at least 1, the list lands one item
		// earlier: absolute position 5 scrolls to 4, and position 0 stays at 0.
		if(task.callback.second == 0 && scroll_pos >= 1) {
			scroll_pos = scroll_pos-1;
		}
		LinearLayoutManager layoutManager = (LinearLayoutManager)task.owner.fragment.mListView.getLayoutManager();
		layoutManager.scrollToPositionWithOffset(scroll_pos, 0);
		// From JELLY_BEAN_MR2 upward, the dialog is dismissed only while the activity is not
		// destroyed. Older versions skip that check.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
			if(!newNoteFragment.getClassUpActivity(task.owner.fragment).isDestroyed()){
				if(newNoteFragment.getLoadingDialog(task.owner.fragment) != null 
					&& newNoteFragment.getLoadingDialog(task.owner.fragment).isShowing()) 
					newNoteFragment.getLoadingDialog(task.owner.fragment).dismiss();
			}
		}
		else {
			if(newNoteFragment.getLoadingDialog(task.owner.fragment) != null
					&& newNoteFragment.getLoadingDialog(task.owner.fragment).isShowing())
				newNoteFragment.getLoadingDialog(task.owner.fragment).dismiss();
		}
		
		
	}
	
}
