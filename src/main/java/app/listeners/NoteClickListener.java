/*
 * Everything runs on one button tap, in a fixed order: a single fragment transaction swaps the
 * timetable for the notes fragment, then the shared controller is pointed at that fragment, and
 * last the choice is saved to preferences.
 */
package app.listeners;

import android.content.SharedPreferences;
import android.view.View;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.evvevan.ClassUp.ClassUpActivity;
import com.evvevan.ClassUp.R;
import com.evvevan.ClassUp.newNoteFragment;

import app.alarm.AlarmUtils;

/**
 * The timetable's note button: shows the notes fragment in content_frame, adding it on first use,
 * hides the timetable and records root view 1, as the drawer's notes item does.
 */
public class NoteClickListener implements View.OnClickListener {
    public final TimetableFragment fragment;

    public NoteClickListener(TimetableFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        ClassUpActivity activity = TimetableFragment.getClassUpActivity(fragment);
        FragmentManager fm = activity.getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // Looking the fragment up by its tag lets a second tap reuse the existing notes fragment
        // instead of adding another one to content_frame.
        newNoteFragment noteFragment = (newNoteFragment) fm.findFragmentByTag(ClassUpActivity.NEW_NOTE_FRAGMENT_TAG);
        if (noteFragment == null) {
            noteFragment = new newNoteFragment();
            ft.add(R.id.content_frame, noteFragment, ClassUpActivity.NEW_NOTE_FRAGMENT_TAG);
        } else {
            ft.show(noteFragment);
            // show() runs no lifecycle callback, so onResume is called directly to let the reused
            // fragment refresh.
            noteFragment.onResume();
        }
        ft.hide(fragment);
        ft.commit();

        ClassUpController controller = ClassUpController.getInstance(activity, 0);
        // The handler for content_frame is removed before the note fragment is added, so the frame
        // ends up mapped to this fragment whether it was just created or reused.
        controller.removeHandler(Integer.valueOf(R.id.content_frame));
        controller.addHandler(R.id.content_frame, noteFragment);
        controller.rootView = 1;

        SharedPreferences prefs = AlarmUtils.getUserPreferences(activity);
        // This saves the same 1 that rootView holds in memory.
        AlarmUtils.saveInt(prefs, "RecentRootView", 1);
    }
}
