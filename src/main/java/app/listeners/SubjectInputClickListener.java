/*
 * Click handler on the timetable fragment that starts subjectInputActivity. The intent is built
 * from the fragment's activity but launched through the fragment's own startActivity.
 */
package app.listeners;

import android.content.Intent;
import android.view.View;

import com.evvevan.ClassUp.subjectInputActivity;

public class SubjectInputClickListener implements View.OnClickListener {
    public final TimetableFragment owner;

    public SubjectInputClickListener(TimetableFragment owner){
        this.owner = owner;
    }
    @Override
    public void onClick(View v) {
        Intent intent = new Intent(TimetableFragment.getClassUpActivity(owner), subjectInputActivity.class);
        owner.startActivity(intent);
    }
}
