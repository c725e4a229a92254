/*
 * Handles the choice made in a user profile's friend menu. Option 0 shows a loading dialog, picks
 * a friends endpoint from the viewed user's friend state, and starts the activity's
 * ProfileFetchThread on it with the code 3. Any other option just dismisses the dialog.
 */
package app.listeners;

import android.view.View;

import com.afollestad.materialdialogs.MaterialDialog;
import com.evvevan.ClassUp.ClassUpApplication;
import com.evvevan.ClassUp.userProfileActivity;

public class FriendRequestDialogListener implements MaterialDialog.ListCallback {

    public final userProfileActivity activity;

    public FriendRequestDialogListener(userProfileActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSelection(MaterialDialog dialog, View view, int which, CharSequence text) {
        if (which == 0) {
            ClassUpApplication app = ClassUpApplication.getInstance();

            userProfileActivity.setLoadingDialog(activity,
                    LoadingDialog.showLoadingDialog(activity, null, true, null));

            // The default is a new friend request carrying the signed-in user id and the viewed
            // user's id; states 1 and 2 below replace it.
            String url = String.format("https://www.timetable.example/friends/request_friend?" +
                            "friend[user_id]=%s&friend[friend_id]=%s&isMobile=1",
                    app.userId, userProfileActivity.getUserId(activity));

            // State 1 cancels an outstanding request and state 2 removes an existing friendship.
            // Both put the signed-in user id in the path and the viewed user's id in the query.
            if(userProfileActivity.getFriendState(activity) == 1) {
                url = new StringBuilder("https://www.timetable.example/friends/")
                        .append(app.userId)
                        .append("/cancel_request?friend[user_id]=")
                        .append(userProfileActivity.getUserId(activity))
                        .toString();
            }

            else if(userProfileActivity.getFriendState(activity) == 2) {
                url = new StringBuilder("https://www.timetable.example/friends/")
                        .append(app.userId)
                        .append("/delete_friend?friend[user_id]=")
                        .append(userProfileActivity.getUserId(activity))
                        .toString();
            }

            // The thread is stored on the activity first, then read back from it and started.
            userProfileActivity.setFetchThread(activity, activity.new ProfileFetchThread(url, 3));
            userProfileActivity.getFetchThread(activity).start();

        } else {
            dialog.dismiss();
        }
    }
}
