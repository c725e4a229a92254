/*
 * On click, opens userProfileActivity for a fan letter's sender. It passes the letter's user id,
 * profile id, user name and isFacebook flag as extras and starts the activity from the adapter's
 * context.
 */
package app.listeners;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.evvevan.ClassUp.fanLetterActivity;
import com.evvevan.ClassUp.userProfileActivity;

public class ProfileOpenListener implements View.OnClickListener {
    public final FanLetter item;
    public final com.evvevan.ClassUp.fanLetterActivity.LetterAdapter owner;

    public ProfileOpenListener(com.evvevan.ClassUp.fanLetterActivity.LetterAdapter owner, FanLetter item) {
        this.owner = owner;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        Bundle bundle = new Bundle();
        // userId is held as a string and parsed here; a value that is not a decimal integer throws
        // NumberFormatException, and the screen does not open.
        bundle.putInt("user_id", Integer.parseInt(this.item.userId));
        bundle.putString("profile_id", this.item.profileId);
        bundle.putString("userName", this.item.userName);
        bundle.putInt("isFacebook", this.item.isFacebook);
        Intent intent = new Intent(this.owner.context, userProfileActivity.class);
        intent.putExtras(bundle);
        this.owner.context.startActivity(intent);
    }

}
