/*
 * Handles a tap in the school list. A school row stores that school's name, country code and
 * numeric id on the activity and starts user creation; the trailing search row starts a search for
 * the typed text.
 */
package app.listeners;

import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.evvevan.ClassUp.ClassUpApplication;
import com.evvevan.ClassUp.R;
import com.evvevan.ClassUp.userSchoolActivity;

import java.util.HashMap;

public class UniversitySelectListener implements AdapterView.OnItemClickListener {
    public final userSchoolActivity activity;

    public UniversitySelectListener(userSchoolActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
        ClassUpApplication app = ClassUpApplication.getInstance();
        // The last row is the search row unless hideSearchRow is set. For example, with 5 rows and
        // the search row shown, position 4 goes to the search branch and positions 0 to 3 pick a
        // school.
        if (userSchoolActivity.getAutoCompleteAdapter(this.activity).hideSearchRow || position != userSchoolActivity.getAutoCompleteAdapter(this.activity).getCount() - 1) {
            Log.d("TAG", "selected : " + userSchoolActivity.getUniCountryCode(this.activity));
            // The adapter key at this position is the lookup key for all three app maps below.
            String name = userSchoolActivity.getAutoCompleteAdapter(this.activity).getKeyAt(position);

            userSchoolActivity.setUniName(this.activity, app.uniNames.get(name));
            userSchoolActivity.setUniCountryCode(this.activity, app.uniCountryCodes.get(name));

            // A country code missing from uniIdsByCountry, or a name missing from its map, makes
            // this lookup or the parseInt below throw.
            HashMap<String, String> uniMap = app.uniIdsByCountry.get(userSchoolActivity.getUniCountryCode(this.activity));
            userSchoolActivity.setSelectedUniId(this.activity, Integer.parseInt(uniMap.get(name)));
            this.activity.startUserCreate();
        } else {
            // A query shorter than 3 characters only shows a toast; 3 or more characters are sent
            // to searchSchools.
            if (userSchoolActivity.getSearchField(this.activity).getText().toString().length() < 3) {
                Toast.makeText(this.activity, this.activity.getString(R.string.More3Char), Toast.LENGTH_SHORT).show();
            } else {
                this.activity.searchSchools(userSchoolActivity.getSearchField(this.activity).getText().toString());
            }
        }
    }
}
