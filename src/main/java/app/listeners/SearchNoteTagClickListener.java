/*
 * Turns a selected tag into a new note search. It clears the view's click listener, extracts the
 * tag text, and starts SearchNoteActivity with that tag, the notice bulletin type, and the current
 * activity's notice subject id and subject id.
 */
package app.listeners;

import android.content.Intent;
import android.view.View;

import com.evvevan.ClassUp.SearchNoteActivity;

public class SearchNoteTagClickListener implements OnValueSelectedListener {
    public final SearchNoteActivity.NoticeAdapter holder;
    public SearchNoteTagClickListener(SearchNoteActivity.NoticeAdapter holder){
        this.holder = holder;
    }
    @Override
    public void onValueSelected(View viewToExclude, String value) {
        viewToExclude.setOnClickListener(null);

        // Splitting on '#' works like this: "#exam" gives ["", "exam"], so index 1 is taken, while
        // "exam" gives one part and index 0 is used. A value with two or more '#' yields three or
        // more parts, so index 0 is used.
        String[] tagString = value.split("\\#");

        Intent searchIntent = new Intent(holder.activity, SearchNoteActivity.class);
        if(tagString.length == 2)  searchIntent.putExtra("tag", tagString[1]); //있는 태그를 다시 누를 때
        else searchIntent.putExtra("tag", tagString[0]);   //새롭게 태그를 누를때..

        searchIntent.putExtra("bulletinType", NoteKind.NoticeType);
        searchIntent.putExtra("notice_subject_id", SearchNoteActivity.getNoticeSubjectId(holder.activity));
        searchIntent.putExtra("subject_id", SearchNoteActivity.getSubjectId(holder.activity));
        holder.activity.startActivity(searchIntent);
    }
}
