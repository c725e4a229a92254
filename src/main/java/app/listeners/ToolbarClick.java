/*
 * Handles the buttons of the new-note input bar by view id. The photo button asks for storage
 * permission. The timetable button plays an optional sound and replaces this note fragment with
 * the timetable fragment, re-registering it with the note manager. The add button toggles the
 * empty layout and saves the note. The calendar button opens EventInputActivity with the
 * activity's helper.
 */
package app.listeners;

import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.view.View;

import androidx.fragment.app.FragmentTransaction;

import com.evvevan.ClassUp.ClassUpApplication;
import com.evvevan.ClassUp.EventInputActivity;
import com.evvevan.ClassUp.R;
import com.evvevan.ClassUp.TextInputBar;
import com.evvevan.ClassUp.newNoteFragment;

import app.alarm.AlarmUtils;

public class ToolbarClick implements TextInputBar.OnInputBarButtonClickListener {
    public final newNoteFragment fragment;

    public ToolbarClick(newNoteFragment newNoteFragment) {
        this.fragment = newNoteFragment;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.photoBtn:
                NewNotePermissions.requestStoragePermission(fragment);
                break;
            case R.id.timeTableBtn:
                ClassUpApplication application = ClassUpApplication.getInstance();
                // These user prefs are used only at the end to record the root view; the sound
                // setting is read from the application's own prefs.
                SharedPreferences prefs = AlarmUtils.getUserPreferences(newNoteFragment.getClassUpActivity(fragment));

                MediaPlayer tmpMPEffect;
                // Sound is on by default when the preference has never been set.
                if(application.prefs.getBoolean("isSoundEffectOn",true)){
                    tmpMPEffect= MediaPlayer.create(fragment.classUpActivity, R.raw.pop01);
                    // MediaPlayer.create returns null when the sound cannot be prepared, and
                    // playback is then skipped.
                    if(tmpMPEffect!=null){
                        tmpMPEffect.start();
                        tmpMPEffect.setOnCompletionListener(new AudioCompletionListener(fragment));
                    }
                }

                // Show the timetable fragment, adding it on first use.
                TimetableFragment classFragment = (TimetableFragment) newNoteFragment.getClassUpActivity(fragment).getSupportFragmentManager().findFragmentByTag("classFragment");
                if(classFragment==null){
                    classFragment = new TimetableFragment();
                    FragmentTransaction tmpTransaction = newNoteFragment.getClassUpActivity(fragment).getSupportFragmentManager().beginTransaction();
                    tmpTransaction.add(R.id.content_frame,classFragment,"classFragment");
                    tmpTransaction.commitAllowingStateLoss();
                }
                else{
                    FragmentTransaction tmpTransaction=newNoteFragment.getClassUpActivity(fragment).getSupportFragmentManager().beginTransaction();
                    // show() only changes visibility, so onResume is called by hand to let the
                    // reused fragment refresh.
                    tmpTransaction.show(classFragment);
                    // Unlike the commitAllowingStateLoss calls here, commit throws if the activity
                    // state has already been saved.
                    tmpTransaction.commit();
                    classFragment.onResume();
                }

                // Removal is a separate transaction after the timetable fragment is added or
                // shown. The note manager's handler for content_frame is then switched to the
                // timetable fragment, and root view 0 is recorded both on the manager and in
                // RecentRootView.
                FragmentTransaction tmpTransaction=newNoteFragment.getClassUpActivity(fragment).getSupportFragmentManager().beginTransaction();
                tmpTransaction.remove(fragment);
                tmpTransaction.commitAllowingStateLoss();
                newNoteFragment.getNoteManager(fragment).rootView = 0;
                newNoteFragment.getNoteManager(fragment).removeHandler(Integer.valueOf(R.id.content_frame));
                newNoteFragment.getNoteManager(fragment).addHandler(R.id.content_frame,classFragment);
                AlarmUtils.saveInt(prefs,"RecentRootView",0);
                break;

            case R.id.addBtn:
                // The empty layout is shown when there are no notes for the date (null included)
                // and hidden otherwise, before saveNewNote runs.
                if(newNoteFragment.getNotesByDate(fragment)== null ||newNoteFragment.getNotesByDate(fragment).size()==0)
                    newNoteFragment.getEmptyLayout(fragment).setVisibility(View.VISIBLE);
                else{
                    newNoteFragment.getEmptyLayout(fragment).setVisibility(View.GONE);
                }
                fragment.saveNewNote();
                break;
            case R.id.calendarBtn:
                Intent eventInputPage = new Intent(newNoteFragment.getClassUpActivity(fragment), EventInputActivity.class);
                // The helper is passed as the schedule extra, so it has to be Parcelable or
                // Serializable for putExtra to accept it.
                eventInputPage.putExtra("schedule", newNoteFragment.getClassUpActivity(fragment).getHelper());
                newNoteFragment.getClassUpActivity(fragment).startActivity(eventInputPage);
                break;
            default:
                break;
        }
    }
}
