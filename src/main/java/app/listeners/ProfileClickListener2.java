/*
 * Opens the author's profile screen for a note in the search results, passing the author's id,
 * profile id, name and isFacebook value as extras.
 */
package app.listeners;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.evvevan.ClassUp.eventListActivity;
import com.evvevan.ClassUp.userProfileActivity;

/**
 * 클릭했을 경우 작성자의 유저 프로필로 이동한다.
 */
public class ProfileClickListener2 implements View.OnClickListener {
	public void onClick(@SuppressWarnings("unused") View v) {
		Bundle extras = new Bundle();
		// userId is stored as text, so it must hold a decimal integer, or parseInt throws before
		// any screen starts.
		extras.putInt("user_id", Integer.parseInt(event.userId));
		extras.putString("profile_id", event.profileId);
		extras.putString("userName", event.userName);
		extras.putInt("isFacebook", event.isFacebook);
		Intent intent = new Intent(owner.activity, userProfileActivity.class);
		intent.putExtras(extras);
		owner.activity.startActivity(intent);
	}

	public final com.evvevan.ClassUp.SearchNoteActivity.NoticeAdapter owner;
	public final Note event;

	public ProfileClickListener2(com.evvevan.ClassUp.SearchNoteActivity.NoticeAdapter owningAdapter, Note owningEvent) {
		owner = owningAdapter;
		event = owningEvent;
	}
}
