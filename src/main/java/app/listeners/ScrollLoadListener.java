/*
 * Loads more universities when the school search list is scrolled to its end. Once the last item
 * is visible, the list is not empty, the end has not been reached and no load is running, it sets
 * the loading flag. It then builds a get_university request from the search text, country code and
 * current result count and starts a UniversityRequestThread on the activity.
 */
package app.listeners;

import android.widget.AbsListView;

import com.evvevan.ClassUp.getSchoolActivity;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class ScrollLoadListener implements AbsListView.OnScrollListener {
    public final getSchoolActivity activity;
    public ScrollLoadListener(getSchoolActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

        // The end counts as reached when every row from the first visible one onward is on screen;
        // for example, first 40, 10 visible and 50 total gives 50 − 40 = 10.
        if (totalItemCount - firstVisibleItem == visibleItemCount) {

            if (getSchoolActivity.getUniversities(activity).size() == 0) {
                return;
            }


            if (getSchoolActivity.isEndReached(activity) == true) { return;}
            if (getSchoolActivity.isLoadingMore(activity)) { return; }

            String text = getSchoolActivity.getSearchText(activity).getText().toString();

            try {
                // The loading flag is set before the thread starts, so repeated onScroll calls
                // while scrolling return early instead of starting another request.
                getSchoolActivity.setLoadingMore(activity, true);
                String str = URLEncoder.encode(text, "UTF-8");
                // The from parameter is the number of universities already loaded, so results are
                // requested starting after those.
                String srvStr = "https://www.timetable.example/universities/get_university?uniName=" + str + "&countryCode=" + getSchoolActivity.getCountryCode(activity)+"&from="+getSchoolActivity.getUniversities(activity).size();

                getSchoolActivity.setRequestThread(activity, activity.new UniversityRequestThread(srvStr, 0));
                getSchoolActivity.getRequestThread(activity).start();

            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }

    }

}
