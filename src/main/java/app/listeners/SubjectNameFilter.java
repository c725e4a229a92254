/*
 * Filters the keys of a SearchAdapter by prefix, ignoring case, and publishes unique subject names
 * into its schools map. Each key must contain a hyphen; the part after the first hyphen is the
 * subject name, and the first key seen for each name is kept. Results are capped at the adapter's
 * mode times 20 distinct names. When the cap is hit, the scan stops and the adapter's search row
 * is hidden.
 */
package app.listeners;

import android.util.Log;
import android.widget.Filter;

import com.evvevan.ClassUp.ClassUpApplication;

import java.util.HashMap;
import java.util.LinkedList;

public class SubjectNameFilter extends Filter {

    public final SearchAdapter owner;

    public SubjectNameFilter(SearchAdapter autoCompleteAdapter) {
        this.owner = autoCompleteAdapter;
    }

    @Override
    public FilterResults performFiltering(CharSequence constraint) {

        FilterResults results = new FilterResults();

        if (constraint != null && constraint.length() > 0) {
            HashMap<String, String> tempMap = new HashMap<String, String>();
            // filter matches
            int repeatCount = 0;
            for (String p : (LinkedList<String>) SearchAdapter.getKeys(owner)) {
                // With mode 2 the cap is 40: once 40 names are kept, the next key breaks the loop
                // with hideSearchRow true. With mode 0 the loop breaks at once with no results.
                if(SearchAdapter.getMode(owner) * 20 > repeatCount) {
                    if (p.toLowerCase().startsWith(constraint.toString().toLowerCase())) {
                        Log.d("TAG", "Filter : " + p);
                        String subjectName = p.split("\\-")[1];
                        if (tempMap.get(subjectName) == null) {
                            tempMap.put(subjectName, p);
                            repeatCount++;
                        }
                    }
                    SearchAdapter.setHideSearchRow(owner, false);
                } else {
                    SearchAdapter.setHideSearchRow(owner, true);
                    break;
                }
            }
            // set new list to filter result
            results.values = tempMap;
            results.count = tempMap.size();

        }
        return results;

    }

    @Override
    public void publishResults(CharSequence constraint, FilterResults results) {
        ClassUpApplication.getInstance();
        // The schools map is cleared even when there are no results, so an empty query empties the
        // list.
        SearchAdapter.getSchools(owner).clear();
        if (results != null && results.count > 0) {
            SearchAdapter.getSchools(owner).putAll((HashMap<String, String>) results.values);
        }
        owner.notifyDataSetChanged();
    }
}
