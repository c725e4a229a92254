/*
 * Handles taps in the school list. When the adapter shows a search row, tapping the last row runs
 * a university search for the typed text. Any other row selects that university: its name, country
 * code and id come from the application's lookup maps. Then a loading dialog is shown and a
 * request thread is started with a change-university URL built from the user id and the chosen id.
 */
package app.listeners;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.evvevan.ClassUp.ClassUpApplication;
import com.evvevan.ClassUp.R;
import com.evvevan.ClassUp.getSchoolActivity;

import java.util.HashMap;

public class SchoolListItemClickListener implements AdapterView.OnItemClickListener {
    public final getSchoolActivity activity;

    public SchoolListItemClickListener(getSchoolActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ClassUpApplication application = ClassUpApplication.getInstance();

        // The search row counts only when hideSearchRow is false, and it is always the last
        // position, e.g. position 9 of 10 rows.
        if(getSchoolActivity.getAutoAdapter(activity).hideSearchRow == false &&
                position == getSchoolActivity.getAutoAdapter(activity).getCount() - 1) {
            // Text shorter than 3 characters shows a toast instead of searching.
            if (getSchoolActivity.getSearchText(activity).getText().toString().length() < 3) {
                AppUtils.showToast(activity, activity.getString(R.string.More3Char), Toast.LENGTH_SHORT);
            } else {
                activity.searchUniversities(getSchoolActivity.getSearchText(activity).getText().toString());
            }
        } else {
            // The row key indexes every map. The id is looked up inside the map for the selected
            // country and parsed as an int.
            String uniName = getSchoolActivity.getAutoAdapter(activity).getKeyAt(position);
            getSchoolActivity.setSelectedUniName(activity, application.uniNames.get(uniName));
            getSchoolActivity.setSelectedCountryCode(activity, application.uniCountryCodes.get(uniName));
            HashMap<String, String> innerMap = application.uniIdsByCountry.get(getSchoolActivity.getSelectedCountryCode(activity));
            getSchoolActivity.setSelectedId(activity, Integer.parseInt(innerMap.get(uniName)));

            getSchoolActivity.setProgressDialog(activity, LoadingDialog.showLoadingDialog(activity, null, true, null));

            String postUrl = "https://www.timetable.example/" + "users/" + application.userId + "/change_university?user[university_id]="+getSchoolActivity.getSelectedId(activity)+"&isMobile=1";

            // The thread is stored on the activity before it starts.
            getSchoolActivity.setRequestThread(activity, activity.new UniversityRequestThread(postUrl, 1));
            getSchoolActivity.getRequestThread(activity).start();
        }
    }
}
