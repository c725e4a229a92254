/*
 * Handles a tap on a navigation drawer row by its position. Rows below the size of the timetable
 * list pick a timetable. A different timetable becomes the main one in the database and the list
 * reloads, while tapping the current one brings the timetable fragment back to the front. Rows
 * past the timetables are menu entries, found by subtracting the timetable count, that either swap
 * in the note fragment or start other screens. The table manager's rootView field records which
 * fragment fills the content frame: 0 for the timetable fragment and 1 for the note fragment.
 */
package app.listeners;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.util.Log;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.evvevan.ClassUp.ClassUpActivity;
import com.evvevan.ClassUp.ClassUpApplication;
import com.evvevan.ClassUp.R;
import com.evvevan.ClassUp.RequestsActivity;
import com.evvevan.ClassUp.createNewTimeTableActivity;
import com.evvevan.ClassUp.fanLetterActivity;
import com.evvevan.ClassUp.friendsActivity;
import com.evvevan.ClassUp.guideActivity;
import com.evvevan.ClassUp.newNoteFragment;
import com.evvevan.ClassUp.settingActivity;

import app.alarm.AlarmUtils;

import java.util.LinkedList;

public class DrawerItemRunnable implements Runnable {
	public final int position;
	public final ClassUpItemClickListener owner;

	public DrawerItemRunnable(ClassUpItemClickListener owningListener, int itemPosition) {
		owner = owningListener;
		position = itemPosition;
	}

	@Override
	public void run() {
		int rootView = ClassUpActivity.getTableManager(owner.activity).rootView;
		ClassUpApplication app = ClassUpApplication.getInstance();
		SharedPreferences prefs = AlarmUtils.getUserPreferences(owner.activity);
		TimetableDatabase db = TimetableDatabase.getInstance(owner.activity);
		FragmentManager fm = owner.activity.getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		LinkedList<TimetableEntry> timetables = ClassUpActivity.getTableManager(owner.activity).getTimetables();
		if (timetables.size() > position) {
			TimetableEntry timetable = timetables.get(position);
			// The "main_server_id" preference holds the code of the current main timetable, or "0"
			// when unset. Comparing it with the tapped entry decides between switching timetables
			// and only refreshing.
			String recentMain = prefs.getString("main_server_id", "0");
			if (!timetable.code.equals(recentMain)) {
				// The flag is cleared on the old main before it is set on the new one, so only the
				// tapped timetable stays marked. The background sync flag is committed before the
				// reload.
				db.setMainFlag(recentMain, 0);
				db.setMainFlag(timetable.code, 1);
				Log.d(ClassUpActivity.TAG, "onItemClick reloadTimetables");
				app.prefsEditor.putBoolean("IsCanBackgroundSync", true);
				app.prefsEditor.commit();

				ClassUpActivity.getTableManager(owner.activity).loadTimetables(true);
			} else {
				// A nonzero rootView means the note fragment is showing. The timetable fragment is
				// then created under its tag on first use, or shown and resumed. The note fragment
				// is hidden, and the content frame handler is replaced so it points at the
				// timetable fragment.
				if (rootView != 0){
					newNoteFragment oldFragment = (newNoteFragment) fm.findFragmentByTag(ClassUpActivity.NEW_NOTE_FRAGMENT_TAG);
					TimetableFragment newFragment = (TimetableFragment) fm.findFragmentByTag(ClassUpActivity.CLASS_FRAGMENT_TAG);
					if (newFragment == null) {
						newFragment = new TimetableFragment();
						ft.add(R.id.content_frame, newFragment, ClassUpActivity.CLASS_FRAGMENT_TAG);
					} else {
						ft.show(newFragment);
						newFragment.onResume();
					}
					ft.hide(oldFragment);
					ft.commit();
					ClassUpActivity.getTableManager(owner.activity).rootView = 0;
					ClassUpActivity.getTableManager(owner.activity).removeHandler(Integer.valueOf(R.id.content_frame));
					ClassUpActivity.getTableManager(owner.activity).addHandler(R.id.content_frame, newFragment);
				} else {
					((TimetableFragment) fm.findFragmentByTag(ClassUpActivity.CLASS_FRAGMENT_TAG)).onResume();
				}
			}
			// Whichever branch ran, the timetable view is saved as the most recent root view.
			SharedPreferences.Editor editor = prefs.edit();
			editor.putInt("RecentRootView", 0);
			editor.commit();
		} else {
			// The offset counts menu rows after the timetable rows. For example, if
			// getTimetableCount() returns 3, position 4 gives offset 1, the note view.
			switch (position - ClassUpActivity.getTableManager(owner.activity).getTimetableCount()) { //drawer_view의 시간표 항목 이후 메뉴 위치
			case 0:
				Intent intent = new Intent(owner.activity, createNewTimeTableActivity.class);
				owner.activity.startActivity(intent);
				break;
			case 1:
				// This mirrors the timetable branch in reverse and runs only when the note
				// fragment is not already in front. The saved root view is set to 1 either way.
				if (rootView != 1){
					newNoteFragment oldFragment = (newNoteFragment) fm.findFragmentByTag(ClassUpActivity.NEW_NOTE_FRAGMENT_TAG);
					TimetableFragment newFragment = (TimetableFragment) fm.findFragmentByTag(ClassUpActivity.CLASS_FRAGMENT_TAG);
					if (oldFragment == null) {
						oldFragment = new newNoteFragment();
						ft.add(R.id.content_frame, oldFragment, ClassUpActivity.NEW_NOTE_FRAGMENT_TAG);
					} else {
						ft.show(oldFragment);
						oldFragment.onResume();
					}
					ft.hide(newFragment);
					ft.commit();
					ClassUpActivity.getTableManager(owner.activity).removeHandler(Integer.valueOf(R.id.content_frame));
					ClassUpActivity.getTableManager(owner.activity).addHandler(R.id.content_frame, oldFragment);
					ClassUpActivity.getTableManager(owner.activity).rootView = 1;
				}
				AlarmUtils.saveInt(prefs, "RecentRootView", 1);
				break;
			case 2:
				Intent intent2 = new Intent(owner.activity, friendsActivity.class);
				owner.activity.startActivity(intent2);
				break;
			case 3:
				Intent intent3 = new Intent(owner.activity, RequestsActivity.class);
				owner.activity.startActivity(intent3);
				break;
			case 4:
				Intent intent4 = new Intent(owner.activity, fanLetterActivity.class);
				owner.activity.startActivity(intent4);
				break;
			case 5:
				Intent intent5 = new Intent(owner.activity, settingActivity.class);
				owner.activity.startActivity(intent5);
				break;
			case 6:
				Intent supportIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://help.vendor.example/support#PageTitle"));
				owner.activity.startActivity(supportIntent);
				break;
			case 7:
				Intent guideIntent = new Intent(owner.activity, guideActivity.class);
				owner.activity.startActivity(guideIntent);
				break;
			}
		}
	}
}
