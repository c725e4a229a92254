/*
 * Scroll listener for the letter list that loads the next page when a downward scroll reaches the
 * last item. It writes the layout manager's counts into the activity's visibleItemCount,
 * totalItemCount and firstVisibleItem fields, and uses the activity's isReady flag as the gate
 * against starting a second request. The request runs on a new RequestThread that is stored on the
 * activity and started at once.
 */
package app.listeners;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evvevan.ClassUp.ClassUpApplication;
import com.evvevan.ClassUp.fanLetterActivity;

public class LetterScrollListener extends RecyclerView.OnScrollListener {
    public final fanLetterActivity activity;
    public final LinearLayoutManager layoutManager;

    public LetterScrollListener(fanLetterActivity activity, LinearLayoutManager layoutManager) {
        this.activity = activity;
        this.layoutManager = layoutManager;
    }

    @Override
    public void onScrolled(RecyclerView view, int dx, int dy) {
        ClassUpApplication application = ClassUpApplication.getInstance();
        // Only downward scrolls count; upward scrolls and passes with dy 0 never start a load.
        if (dy > 0) {
            // E.g. 8 visible children from position 12 in a list of 20: 8 + 12 >= 20, so the end
            // has been reached.
            activity.visibleItemCount = this.layoutManager.getChildCount();
            activity.totalItemCount = this.layoutManager.getItemCount();
            activity.firstVisibleItem = this.layoutManager.findFirstVisibleItemPosition();

            // Loads the next page once the last letter is on screen. isReady is
            // cleared first so later scroll events cannot start a second request.
            if (activity.isReady && activity.visibleItemCount + activity.firstVisibleItem >= activity.totalItemCount) {
                activity.isReady = false;
                // The request URL combines the signed-in user's id with the activity's last letter
                // id, so the server returns letters after that one.
                String url = new StringBuilder("https://api.service.example/users/")
                        .append(application.userId)
                        .append("/get_letter_v2?last_id=").append(fanLetterActivity.getLastId(this.activity)).append("&isInfinite=0").toString();
                fanLetterActivity.setNetworkThread(activity, activity.new RequestThread(url, 0));
                fanLetterActivity.getNetworkThread(activity).start();
            }
        }
    }
}
