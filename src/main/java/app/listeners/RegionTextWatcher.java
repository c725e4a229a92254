package app.listeners;

import android.text.Editable;
import android.text.TextWatcher;

import com.evvevan.ClassUp.selectRegionActivity;

/**
 * Narrows the country list of selectRegionActivity to the names containing the typed text while
 * the user types; the search key and button run the same filter.
 */
public class RegionTextWatcher implements TextWatcher {
    public final selectRegionActivity activity;

    public RegionTextWatcher(selectRegionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        activity.filterRegions(s.toString());
    }
}
