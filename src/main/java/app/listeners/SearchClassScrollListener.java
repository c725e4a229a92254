/*
 * Scroll listener that loads the next page of subject search results when the list nears its end.
 * isLastVisible works as a latch, so the fetch runs once each time the list reaches the bottom
 * zone, and scrolling back out of the zone resets it. Nothing happens while a search is active,
 * while a load is running or after the end has been reached.
 */
package app.listeners;

import android.util.Log;
import android.widget.AbsListView;

import com.evvevan.ClassUp.searchClassActivity;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class SearchClassScrollListener implements AbsListView.OnScrollListener {

	public final searchClassActivity activity;

	public SearchClassScrollListener(searchClassActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

		if(searchClassActivity.isSearchActive(activity))
			return;

		// Near-end test: with 50 items and 10 visible, the zone starts at first visible item 38.
		// The second check ignores lists whose results barely exceed one screen.
		if (firstVisibleItem >= totalItemCount - visibleItemCount - 2
				&& visibleItemCount + 2 < searchClassActivity.getResults(activity).size()) {

			if (!searchClassActivity.hasReachedEnd(activity) && !searchClassActivity.isLoading(activity)
					&& searchClassActivity.isLastVisible(activity) == false) {
				searchClassActivity.setIsLastVisible(activity, true);
				// An empty query fetches nothing, although the latch is still set.
				if(searchClassActivity.getSearchText(activity).getText().toString().length() != 0) {
					String query;
					try {
						// The query is URL-encoded as UTF-8 before fetching; every Java platform
						// supports UTF-8, so the catch is not expected to run.
						query = URLEncoder.encode(searchClassActivity.getSearchText(activity).getText().toString(), "UTF-8");
						activity.fetchMoreSubjects(query);
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				}
			}
		} else
			searchClassActivity.setIsLastVisible(activity, false);

		Log.d("TAG", "isLastVisible : " + searchClassActivity.isLastVisible(activity));
	}
}
