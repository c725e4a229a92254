/*
 * Click handler on the requests screen that starts the friend search screen with a plain intent
 * that carries no extras or flags.
 */
package app.listeners;

import android.content.Intent;
import android.view.View;

import com.evvevan.ClassUp.RequestsActivity;
import com.evvevan.ClassUp.searchFriendsActivity;

public class OpenFriendSearchListener implements View.OnClickListener {
    public final RequestsActivity activity;

    public OpenFriendSearchListener(RequestsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(this.activity, searchFriendsActivity.class);
        this.activity.startActivity(intent);
    }
}
