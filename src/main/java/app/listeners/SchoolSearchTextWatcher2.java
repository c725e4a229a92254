/*
 * Debounces school search input. Each change cancels the activity's pending layoutRunnable. After
 * the change, the keyword is stored, the page is reset to 1, and the runnable is scheduled 700 ms
 * later only when the keyword is non-empty. Fast typing therefore runs it once after a 700 ms
 * pause, and clearing the field runs it not at all.
 */
package app.listeners;

import android.text.Editable;
import android.text.TextWatcher;

import com.evvevan.ClassUp.getSchoolActivity;

public class SchoolSearchTextWatcher2 implements TextWatcher {
    public final getSchoolActivity activity;

    public SchoolSearchTextWatcher2(getSchoolActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        getSchoolActivity.getHandler(activity).removeCallbacks(activity.layoutRunnable);
    }

    @Override
    public void afterTextChanged(Editable s) {
        getSchoolActivity.setSearchKeyword(activity, s.toString());
        getSchoolActivity.setPage(activity, 1);
        getSchoolActivity.getHandler(activity).removeCallbacks(activity.layoutRunnable);

        if(getSchoolActivity.getSearchKeyword(activity).length() != 0) {
            getSchoolActivity.getHandler(activity).postDelayed(activity.layoutRunnable, 700);
        }
    }
}
