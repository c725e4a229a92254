/*
 * Click listener in the search note adapter that opens the profile screen for a note's author,
 * passing the author's id, profile id, name and isFacebook flag.
 */
package app.listeners;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.evvevan.ClassUp.SearchNoteActivity;
import com.evvevan.ClassUp.userProfileActivity;

/**
 * 프로필 클릭 리스너
 */
public class ProfileClickListener implements View.OnClickListener {

    public final SearchNoteActivity.NoticeAdapter parent;
    public final Note clickedNote;

    public ProfileClickListener(SearchNoteActivity.NoticeAdapter adapter, Note noteInfo) {
        this.parent = adapter;
        this.clickedNote = noteInfo;
    }

    @Override
    public void onClick(View v) {
        Bundle bundle = new Bundle();

        // userId is held as a string, and a non-numeric or null value makes parseInt throw during
        // the click.
        bundle.putInt("user_id", Integer.parseInt(clickedNote.userId));
        bundle.putString("profile_id", clickedNote.profileId);
        bundle.putString("userName", clickedNote.userName);
        bundle.putInt("isFacebook", clickedNote.isFacebook);

        // The adapter's activity is both the Intent's context and the caller of startActivity.
        Intent intent = new Intent(parent.activity, userProfileActivity.class);
        intent.putExtras(bundle);

        parent.activity.startActivity(intent);
    }
}
