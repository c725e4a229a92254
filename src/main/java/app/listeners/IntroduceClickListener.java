/*
 * Row click handler in a subject's people list that opens introduceActivity for one person,
 * passing an empty intro, isFan true and the profile's receiverId.
 */
package app.listeners;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.evvevan.ClassUp.introduceActivity;

public class IntroduceClickListener implements View.OnClickListener {

    public final SubjectPeopleAdapter owner;
    public final NoteItem profile;

    public IntroduceClickListener(SubjectPeopleAdapter owner, NoteItem profile) {
        this.owner = owner;
        this.profile = profile;
    }

    @Override
    public void onClick(View view) {

        Intent intent = new Intent(owner.context, introduceActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("intro", "");
        bundle.putBoolean("isFan", true);
        bundle.putInt("receiver_id", profile.receiverId);
        // The "subjectName" key carries the adapter's subjectId, not a display name.
        bundle.putString("subjectName", owner.subjectId);

        intent.putExtras(bundle);
        owner.context.startActivity(intent);

    }
}
