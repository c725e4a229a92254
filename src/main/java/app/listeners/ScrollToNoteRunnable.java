package app.listeners;

import android.os.Build;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.evvevan.ClassUp.newNoteFragment;

public class ScrollToNoteRunnable implements Runnable {
	public final NewNoteFragmentRunnable t;
	
	public ScrollToNoteRunnable(NewNoteFragmentRunnable t) {
		this.t = t;
	}
	
	@Override
	public void run() {
		newNoteFragment.getAdapter(t.owner.fragment).getItemCount();
		int scroll_pos = newNoteFragment.getAdapter(t.owner.fragment)
				.getAbsolutePosition(t.callback.first, t.callback.second);
		// When callback.second is 0, the scroll goes one row earlier, never below 0.
		if(t.callback.second == 0 && scroll_pos >= 1) {
			scroll_pos = scroll_pos-1;
		}
		LinearLayoutManager layoutManager = (LinearLayoutManager)t.owner.fragment.mListView.getLayoutManager();
		layoutManager.scrollToPositionWithOffset(scroll_pos, 0);
		// Activity.isDestroyed is unavailable on older API levels. On those, the dialog is
		// dismissed without the check.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
			if(!newNoteFragment.getClassUpActivity(t.owner.fragment).isDestroyed()){
				if(newNoteFragment.getLoadingDialog(t.owner.fragment) != null 
					&& newNoteFragment.getLoadingDialog(t.owner.fragment).isShowing()) 
					newNoteFragment.getLoadingDialog(t.owner.fragment).dismiss();
			}
		}
		else {
			if(newNoteFragment.getLoadingDialog(t.owner.fragment) != null
					&& newNoteFragment.getLoadingDialog(t.owner.fragment).isShowing())
				newNoteFragment.getLoadingDialog(t.owner.fragment).dismiss();
		}
		
		
	}
	
}
