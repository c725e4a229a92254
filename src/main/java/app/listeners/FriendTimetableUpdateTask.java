/*
 * Runnable that applies a fetched list of friend timetables to the owning activity. It stores the
 * list, chooses a current timetable, shows its title, reapplies theme and background, and finally
 * posts the subjects.
 */
package app.listeners;

import android.util.Log;

import com.evvevan.ClassUp.friendTimetableActivity;

import java.util.LinkedList;

public class FriendTimetableUpdateTask implements Runnable {
	public final LinkedList subjects;
	public final friendTimetableActivity.TimetableSyncTask activity;
	
	public FriendTimetableUpdateTask(friendTimetableActivity.TimetableSyncTask context, LinkedList subject) {
		this.activity = context;
		this.subjects = subject;
	}
	
	@Override
	public void run() {
		// An empty list leaves the activity untouched.
		if(subjects.size() == 0){ 
			
			return;
		}
		
		// initialize time table
		friendTimetableActivity.setTimetables(activity.owner, subjects);
		int i = 0;
		// The first entry with isRegistered equal to 1 becomes current, and its position becomes
		// the selected index.
		for(TimetableEntry entry : (LinkedList<TimetableEntry>)subjects) {
			if(entry.isRegistered == 1) {
				friendTimetableActivity.setSelectedIndex(activity.owner, i);
				friendTimetableActivity.setCurrentTimetable(activity.owner, entry);
				
				break;
			}
			++i;
		}
		// The fallback is the last entry; for example, three entries with none registered select
		// index 2. It applies only when no current timetable is set at this point.
		if(friendTimetableActivity.getCurrentTimetable(activity.owner) == null) {
			friendTimetableActivity.setCurrentTimetable(activity.owner, (TimetableEntry) subjects.getLast());
			friendTimetableActivity.setSelectedIndex(activity.owner, subjects.size()-1);
		}
		friendTimetableActivity.getNameTitle(activity.owner).setText(friendTimetableActivity.getCurrentTimetable(activity.owner).title);
		
		Log.d("friendTimetableActivity", "baseSEtting before post subject fiinish : " + friendTimetableActivity.getCurrentTimetable(activity.owner).isLine);
		activity.owner.applyTheme();
		activity.owner.loadBackground();
		

		activity.owner.postSubjects();
		
	}
}
