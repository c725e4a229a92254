/*
 * Loads the next page of notice comments when the user scrolls down to the end of the list. The
 * request is built from the last loaded comment and runs on the activity's request thread.
 */
package app.listeners;

import android.util.Log;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evvevan.ClassUp.NoticeCommentsActivity;

/**
 * Scroll listener for NoticeCommentsActivity
 */
public class NoticeCommentsScrollListener extends RecyclerView.OnScrollListener {

    public final NoticeCommentsActivity activity;
    public final LinearLayoutManager layoutManager;

    public NoticeCommentsScrollListener(NoticeCommentsActivity activity, LinearLayoutManager layoutManager) {
        this.activity = activity;
        this.layoutManager = layoutManager;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        // Upward and zero scrolls never trigger a load.
        if (dy > 0) {
            int visibleItemCount = layoutManager.getChildCount();
            int totalItemCount = layoutManager.getItemCount();
            int firstVisibleItem = layoutManager.findFirstVisibleItemPosition();

            // No second request starts while a fetch is in progress.
            if (!NoticeCommentsActivity.isRefreshing(activity)) {
                //마지막으로 내역이 꽉 차서 스크롤을 더 내릴 수 없게 되었을 때
                Log.d("TAG", "count : " + (visibleItemCount + firstVisibleItem) + ", total : " + totalItemCount);
                // This fires when the last visible position reaches the end; for example, 15 first
                // visible plus 5 visible against 20 total gives 20 >= 20.
                if ((visibleItemCount + firstVisibleItem) >= totalItemCount) {
                    // The flag is set before the thread starts, so scroll events that arrive in
                    // the meantime are skipped by the check above.
                    NoticeCommentsActivity.setRefreshing(activity, true);
                    NoticeCommentsActivity.setCommentType(activity, NoticeCommentType.NoticeCommentGetType);
                    //URL을 구성한다.
                    Note lastItem = (Note) NoticeCommentsActivity.getComments(activity).getLast();

                    String url = "https://www.app-server.example/subjects/"
                            + NoticeCommentsActivity.getSubjectNoticeId(activity)
                            + "/get_notice_comments?version=1&server_timestamp="
                            + lastItem.serverTimestamp
                            + "&unique_id=" + lastItem.uniqueId;

                    NoticeCommentsActivity.setCommentsTask(activity, activity.new HttpRequestThread(url, null, 0));
                    NoticeCommentsActivity.getCommentsTask(activity).start();
                }
            }
        }

    }
}
