/*
 * Scrolls the note list to today's section. If today's key is not loaded, or the loaded keys do
 * not span it, notes around today are reloaded through ScheduleLoader. The reloaded notes are
 * stored in the fragment and its note manager, and the section keys are rebuilt. The adapter is
 * then reset and the list scrolls to today's header, or to the nearest following section when
 * today has no key.
 */
package app.listeners;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.evvevan.ClassUp.newNoteFragment;

import app.alarm.AlarmUtils;

import java.util.HashMap;
import java.util.LinkedList;

public class TodayButtonListener implements View.OnClickListener {
    public final newNoteFragment fragment;
    public TodayButtonListener(newNoteFragment newNoteFragment) {
        this.fragment = newNoteFragment;
    }

    @Override
    public void onClick(View v) {
        String todayTs = FileUtils.currentDateKey();
        String todayKey = AlarmUtils.formatTimestamp(todayTs);
        int position = 0;
        // A null map is replaced by an empty one so the lookup below cannot fail; an empty map
        // then takes the reload branch.
        if(newNoteFragment.getNotesByDate(fragment) == null) {
            newNoteFragment.setNotesByDate(fragment, new HashMap<String, LinkedList<Note>>());
        }
        if( newNoteFragment.getNotesByDate(fragment).get(todayKey) != null) {
            String lastDateKey = newNoteFragment.getSectionKeys(fragment).getLast();
            String firstDateKey = newNoteFragment.getSectionKeys(fragment).getFirst();
            // Keys are compared as integers, so they must be numeric; getFirst and getLast also
            // need at least one section key.
            if(Integer.parseInt(lastDateKey) < Integer.parseInt(todayKey) || Integer.parseInt(firstDateKey) > Integer.parseInt(todayKey)) {
                HashMap<String, LinkedList<Note>> tempData = new HashMap<String, LinkedList<Note>>();
                ScheduleLoader.loadNotesAround(newNoteFragment.getClassUpActivity(fragment), todayTs, 1, tempData);
                newNoteFragment.setNotesByDate(fragment, tempData);
                newNoteFragment.getNoteManager(fragment).setGroupedSessions(tempData);
                fragment.fillSectionKeys(newNoteFragment.getSectionKeys(fragment));
            }
            position = newNoteFragment.getSectionKeys(fragment).indexOf(todayKey);
        } else {
            HashMap<String, LinkedList<Note>> tempData = new HashMap<String, LinkedList<Note>>();
            ScheduleLoader.loadNotesAround(newNoteFragment.getClassUpActivity(fragment), todayTs, 1, tempData);
            newNoteFragment.setNotesByDate(fragment, tempData);
            newNoteFragment.getNoteManager(fragment).setGroupedSessions(tempData);
            fragment.fillSectionKeys(newNoteFragment.getSectionKeys(fragment));
            for(String key: newNoteFragment.getSectionKeys(fragment)) {
                // Counting keys before today gives the index of the first key on or after today;
                // for example keys 1 and 5 with today 3 give 1.
                if(Integer.parseInt(key) < Integer.parseInt(todayKey)) {
                    position++;
                } else {
                    break;
                }
            }
            // If every key is before today, the count equals the size, so the index steps back to
            // the last section; with no keys it becomes -1 and no scroll happens.
            if(position >= newNoteFragment.getSectionKeys(fragment).size()) position--;
        }
        newNoteFragment.getAdapter(fragment).setData(newNoteFragment.getSectionKeys(fragment), newNoteFragment.getNotesByDate(fragment));
        newNoteFragment.getAdapter(fragment).notifyDataSetChanged();

        if( position >= 0) {
            newNoteFragment.getAdapter(fragment).getItemCount();
            // The adapter position for this section at row 0 is moved one row earlier when it is
            // at least 1, so offset 0 puts the row before that header at the top.
            int finalPosition = newNoteFragment.getAdapter(fragment).getAbsolutePosition(position, 0);
            if(finalPosition >= 1) finalPosition--;
            ((LinearLayoutManager)fragment.mListView.getLayoutManager()).scrollToPositionWithOffset(
                    finalPosition , 0);
            fragment.todayBtn.setRotation(0.0f);
        }
    }
}
