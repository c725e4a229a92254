/*
 * Click handler on a comment that opens the commenter's profile screen, passing the note's user
 * id, profile id, user name and isFacebook value.
 */
package app.listeners;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.evvevan.ClassUp.NoticeCommentsActivity;
import com.evvevan.ClassUp.userProfileActivity;

public class OpenProfileClickListener implements View.OnClickListener {
    public final NoticeCommentsActivity.CommentsAdapter adapter;
    public final Note note;

    public OpenProfileClickListener(NoticeCommentsActivity.CommentsAdapter adapter, Note note) {
        this.adapter = adapter;
        this.note = note;
    }

    @Override
    public void onClick(View view) {
        Bundle bundle = new Bundle();
        // The note's userId is a string and is parsed here; a non-numeric value throws
        // NumberFormatException and the profile screen does not open.
        bundle.putInt("user_id", Integer.parseInt(note.userId));
        bundle.putString("profile_id", note.profileId);
        bundle.putString("userName", note.userName);
        bundle.putInt("isFacebook", note.isFacebook);
        Intent intent = new Intent(adapter.activity, userProfileActivity.class);
        intent.putExtras(bundle);
        adapter.activity.startActivity(intent);
    }
}
